/*
 * Answers each question from the system services at call time, caching nothing; Wi-Fi and mobile
 * share one lookup by legacy network type.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's links: connected to Wi-Fi, mobile data connected, Bluetooth on.
 */
public class IotNetworkUtil {
    public static boolean isWiFi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isBle(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on a device without Bluetooth, which reads as off.
        return adapter != null && adapter.isEnabled();
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either a missing service or no network of that type gives null, which counts as not
        // connected.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
