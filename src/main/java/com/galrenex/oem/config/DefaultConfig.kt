/*
 * Fixed defaults: id 111, version "1.0.0", platform "android", and default-built basic, network,
 * third-platform and business models.
 */
package com.galrenex.oem.config

import com.galrenex.oem.config.common.QuecOemBasicConfigModel
import com.galrenex.oem.config.common.QuecOemBusinessConfigModel
import com.galrenex.oem.config.common.QuecOemThirdPlatformConfigModel

class DefaultConfig {
    companion object{

        const val configId = 111L;
        const val version = "1.0.0"
        const val platform = "android"

        val oemBaseConfig = QuecOemBasicConfigModel()
        /**
         * A single shared Network with var fields, so edits made through it reach every reader.
         */
        val network = Network()
        val thirdPlatform = QuecOemThirdPlatformConfigModel()
        val business = QuecOemBusinessConfigModel()


    }
}
