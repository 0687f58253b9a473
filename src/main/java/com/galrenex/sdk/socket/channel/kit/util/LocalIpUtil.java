/*
 * Reads the Wi-Fi address from the system WifiManager and prints its four bytes as dotted IPv4
 * text.
 */
package com.galrenex.sdk.socket.channel.kit.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class LocalIpUtil {

    /**
     * The phone's Wi-Fi IPv4 address in dotted form ("0.0.0.0" when not on Wi-Fi).
     */
    public static String getLocalIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // The int holds the address bytes in network order, lowest byte first.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
