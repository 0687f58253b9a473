/*
 * Pushes BLE scan results to Flutter as "notifyScanConfigDevicesResult" messages on the plugin's
 * channel rather than as replies. onScan drops devices with no name or no manufacturer data. It
 * records the rest in the plugin's shared devices map, keyed by MAC, and sends name, mac and
 * bindEd on a device's first sighting. A MAC stays silent while it remains in that map. onFail
 * sends an error message carrying the failure text.
 */
package app.flutter.bridge;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import com.lorvivia.app.assistant.DeviceUtil;
import com.galrenex.app.blesdk.ble.ScanDevice;
import com.galrenex.app.blesdk.bleservice.IScanCallBack;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Map;

import org.json.JSONObject;

public final class ScanResultHandler implements IScanCallBack {
    public final SmartConfigPlugin plugin;

    public ScanResultHandler(SmartConfigPlugin plugin) {
        this.plugin = plugin;
    }

    @Override // com.galrenex.app.blesdk.bleservice.IScanCallBack
    public final void onFail(Throwable error) {
        System.out.println("native--> startScan onFail msg=" + (error != null ? error.getMessage() : null));
        BasicMessageChannel channel = this.plugin.getChannel();
        SmartConfigPlugin smartConfigPlugin = this.plugin;
        String message = error != null ? error.getMessage() : null;
        // A null error or message becomes "", so msg always holds a string.
        if (message == null) {
            message = "";
        }
        Map map = MapsKt.mapOf(new Pair("msg", message));
        channel.send(SmartConfigPlugin.buildResponse(smartConfigPlugin, "notifyScanConfigDevicesResult", "error", new JSONObject(map)));
    }

    @Override // com.galrenex.app.blesdk.bleservice.IScanCallBack
    public final void onScan(ScanDevice scanDevice) {
        String name;
        if (scanDevice != null) {
            name = scanDevice.getName();
        } else {
            name = null;
        }
        // A null or empty name skips the device; e.g. an advertisement named "" is never reported.
        if (name != null && name.length() != 0 && scanDevice != null) {
            byte[] manufacturer_specific_data = scanDevice.getManufacturer_specific_data();
            // Only devices advertising manufacturer-specific data go on; a null or zero-length
            // array is dropped.
            if (!(manufacturer_specific_data == null || manufacturer_specific_data.length == 0)) {
                SmartConfigPlugin smartConfigPlugin = this.plugin;
                Map devices = smartConfigPlugin.getDevices();
                // Report each device only once, keyed by its MAC address
                if (!devices.containsKey(scanDevice.getMac())) {
                    // The MAC is recorded before sending, so a later scan callback for it finds
                    // the key and sends nothing.
                    devices.put(scanDevice.getMac(), scanDevice);
                    JSONObject response = SmartConfigPlugin.buildResponse(smartConfigPlugin, "notifyScanConfigDevicesResult", "success", new JSONObject(MapsKt.mapOf(new Pair[]{new Pair("name", scanDevice.getName()), new Pair("mac", scanDevice.getMac()), new Pair("bindEd", DeviceUtil.isDeviceConfig(scanDevice))})));
                    System.out.println("native--> onScan result " + response);
                    // No Reply exists here; each new device goes out as its own message.
                    smartConfigPlugin.getChannel().send(response);
                }
            }
        }
    }
}
