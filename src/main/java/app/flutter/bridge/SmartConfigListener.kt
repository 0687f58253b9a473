/*
 * Receives the configuration result for one device from the config SDK, pushes it to Dart as a
 * notifyResponseStartConfigDevices message, then unregisters itself. The listener reaches itself
 * through listenerRef, so the caller must set listenerRef.element after construction.
 */
package app.flutter.bridge

import com.galrenex.sdk.smart.config.api.QuecSmartConfigServiceManager
import com.galrenex.sdk.smart.config.api.bean.DeviceBean
import com.galrenex.sdk.smart.config.api.bean.QuecResult
import com.galrenex.sdk.smart.config.api.callback.QuecSmartConfigListener

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class SmartConfigListener(val plugin: SmartConfigPlugin, val listenerRef: Ref.ObjectRef<QuecSmartConfigListener>) : QuecSmartConfigListener {
    override fun onUpdateConfigResultCallback(deviceBean: DeviceBean?, quecResult: QuecResult) {
        System.out.println("native--> configDevicesStart QuecSmartConfigListener deviceBean=${deviceBean}" +
                "  quecResult=${quecResult.code} ${quecResult.message}")

        // This is a push through channel.send, not a reply. The result field is always success,
        // and the SDK outcome goes in data.code and data.message.
        plugin.channel.send(SmartConfigPlugin.buildResponse(plugin,
                "notifyResponseStartConfigDevices",
                "success",
                JSONObject(mapOf(
                        "code" to quecResult.code,
                        "message" to quecResult.message
                ))))

        // If element is still null, removal is skipped and the listener stays registered.
        listenerRef.element?.let {
            QuecSmartConfigServiceManager.getInstance()
                    .removeSmartConfigListener(it)
        }
    }
}
