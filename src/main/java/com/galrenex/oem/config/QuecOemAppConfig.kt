/*
 * Singleton holding the live configuration: the id, version and platform fields from
 * QuecOemBaseConfig plus the model groups and tab setup.
 */
package com.galrenex.oem.config

import com.galrenex.oem.config.common.AppTab
import com.galrenex.oem.config.common.QuecOemBasicConfigModel
import com.galrenex.oem.config.common.QuecOemBusinessConfigModel
import com.galrenex.oem.config.common.QuecOemThirdPlatformConfigModel

object QuecOemAppConfig : QuecOemBaseConfig() {

    /**
     * Each lateinit field throws if it is read before it is assigned.
     */
    lateinit var basic: QuecOemBasicConfigModel
    lateinit var network: Network
    lateinit var thirdPlatform: QuecOemThirdPlatformConfigModel
    lateinit var business: QuecOemBusinessConfigModel
    lateinit var appTab: AppTab
}
