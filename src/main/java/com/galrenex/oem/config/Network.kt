/*
 * Groups one network configuration model per region (China, Europe and North America), each
 * defaulting to a fresh model.
 */
package com.galrenex.oem.config

import com.galrenex.oem.config.common.QuecOemNetworkConfigModel

data class Network(


    var china: QuecOemNetworkConfigModel = QuecOemNetworkConfigModel(),

    var europe: QuecOemNetworkConfigModel = QuecOemNetworkConfigModel(),

    var northAmerica: QuecOemNetworkConfigModel = QuecOemNetworkConfigModel(),

)
