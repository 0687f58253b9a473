/*
 * Holds a configuration as supplied, with every field nullable and defaulting to null, so any part
 * may be absent.
 */
package com.galrenex.oem.config

import com.galrenex.oem.config.common.QuecOemBasicConfigModel
import com.galrenex.oem.config.common.QuecOemBusinessConfigModel
import com.galrenex.oem.config.common.QuecOemThirdPlatformConfigModel
import com.galrenex.oem.config.common.Tab

/**
 * As a data class, equality covers all eight fields, and readers must null-check each one before
 * use.
 */
data class OriginalConfigData(
    var configId: Long? = null,
    var version: String? = null,
    var platform: String? = null,
    var basic: QuecOemBasicConfigModel? = null,
    var network: Network? = null,
    var thirdPlatform: QuecOemThirdPlatformConfigModel? = null,
    var business: QuecOemBusinessConfigModel? = null,
    var appTabBarConfig: List<Tab>? = null

)
