/*
 * Groups the keys and settings for WeChat, one-key login, push, Sentry and three map services into
 * one data class.
 */
package com.galrenex.oem.config.common

/**
 * Every field has a default (an empty string or a default PushModel), so an instance can be built
 * with no arguments.
 */
data class QuecOemThirdPlatformConfigModel(
    val wxAppKey: String = "",
    val wxAppSecret: String = "",
    var onekeyLoginAppIdAndroid: String = "",
    var onekeyLoginAppKeyAndroid: String = "",
    val push: PushModel = PushModel(),

    var sentryDsn: String = "",
    var sentryEnv: String = "",

    // 地图
    var baiduMapKey: String = "",
    var gaodeMapKey: String = "",
    var googleMapKey: String = "",
)
