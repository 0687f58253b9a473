/*
 * Starts the app process: onCreate hands this Application to each of the SDK's shared managers
 * once, in a fixed order. The network setting is picked only after the OEM config asset has been
 * parsed. The module registrars run before the smart config service is initialised. The process
 * lifecycle is made sure to be running before the IoT channel observer is attached to it.
 */
package com.lorvivia.app.assistant

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import appinit.AppInitializer
import com.galrenex.app.blesdk.utils.QuecBleServiceManager
import com.galrenex.app.device.utils.QuecDeviceServiceManager
import com.galrenex.app.quecnetwork.QuecNetWorkManager
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.foundation.utils.QuecOemUtil
import com.galrenex.basic.queclog.QLogManager
import com.galrenex.basic.quecmmkv.MmkvManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.QuecOemConfigManager
import com.galrenex.sdk.iot.channel.kit.util.IotChannelBackgroudChangeObserver
import com.galrenex.sdk.mqtt.channel.register.QuecMqttChannelSdkRegister
import com.galrenex.sdk.smart.config.api.QuecSmartConfigServiceManager
import com.galrenex.sdk.smart.config.service.QuecSmartConfigRegister

/**
 * Sets the SDK going: context, storage, logs, then the OEM config that points the SDK at its cloud,
 * the BLE client, the device module (its preferences, reconnecting when the app returns to the
 * foreground), the modules' registrars (lowest priority first), smart config, whose service its
 * registrar has registered, and then the IoT channels' process observer (LAN channels closed in the
 * background, reconnected in the foreground).
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        QuecBaseApp.setContext(this)
        MmkvManager.getInstance().init(this)
        QLogManager.init(this)
        QuecNetWorkManager.getInstance().init(this)
        QuecOemConfigManager.parseAssetConfigFile(OEM_CONFIG)
        // Takes the china or northAmerica entry of the parsed config's network section, chosen by
        // QuecOemUtil.isChina, and hands it back to QuecOemUtil.
        QuecOemUtil.setConfigInfo(with(QuecOemAppConfig.network) { if (QuecOemUtil.isChina) china else northAmerica })
        QuecBleServiceManager.getInstance().init(this)
        QuecDeviceServiceManager.getInstance().init(this)
        // Registrars run in ascending priority; sortedBy is stable, so equal priorities keep list
        // order, with MQTT first.
        listOf<AppInitializer>(QuecMqttChannelSdkRegister(), QuecSmartConfigRegister()).sortedBy { it.priority }.forEach { it.onCreate(this) }
        QuecSmartConfigServiceManager.getInstance().init(this)
        // androidx.startup's provider (manifest) starts the process lifecycle; a host that installs no
        // providers (Robolectric) starts it here, and on a device a second run finds it started
        InitializationProvider().attachInfo(this, null)
        // An observer added to the process owner first receives the events up to the current
        // state, then every later foreground or background change.
        ProcessLifecycleOwner.get().lifecycle.addObserver(IotChannelBackgroudChangeObserver())
    }

    companion object {
        /**
         * Asset file name handed to parseAssetConfigFile at startup.
         */
        const val OEM_CONFIG = "quec_oem_config.yaml"
    }
}
