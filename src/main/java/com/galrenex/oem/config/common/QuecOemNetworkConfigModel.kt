package com.galrenex.oem.config.common

/**
 * 网络配置数据模型
 */
data class QuecOemNetworkConfigModel(
    val environment: String = "",
    val baseUrl: String = "",
    val webSocketUrl: String = "",
    val webSocketV2Url: String = "",
    val saasUrl: String = "",
    val userDomain: String = "",
    val userDomainSecret: String = "",
    val ssid: String = "",
    val resetPswStid: String = "",
    val loginStid: String = "",
    val registerStid: String = "",
    val cancelStid: String = "",
    val eaid: String = "",
    val resetPswEtid: String = "",
    val registerEtid: String = "",
    val cancelEtid: String = "",
    val bootstrapUrl: String = "",
    val bootstrapPath: String = "",
    val bootstrapToken: String = ""
)
