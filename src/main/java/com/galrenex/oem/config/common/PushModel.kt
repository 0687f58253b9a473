/*
 * Holds app IDs, keys and secrets for several vendor push services, each defaulting to an empty
 * string.
 */
package com.galrenex.oem.config.common

data class PushModel(
    val aliKey: String = "",
    val aliSecret: String = "",
    val huaweiAppId: String = "",
    val vivoAppId: String = "",
    val vivoAppKey: String = "",
    val oppoAppId: String = "",
    val oppoAppKey: String = "",
    val miAppId: String = "",
    val miAppKey: String = ""
)
