/*
 * Holds basic app identity settings; empty-string and -1 defaults let it be built with no
 * arguments.
 */
package com.galrenex.oem.config.common

data class QuecOemBasicConfigModel(
    val bundleId: String = "",
    val appVersion: String = "",
    val appVersionCode: String = "",
    val appName: AppName = AppName(),
    val area: String = "",
    val appTypeId: Long = -1
)
