/*
 * Answers whether the device has a network that claims internet access. It asks
 * ConnectivityManager for the active network first and then for that network's capabilities, and
 * every missing piece along the way gives false.
 */
package com.galrenex.basic.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class QuecNetUtils {
    /**
     * True when the active network has internet capability. It does not prove the internet is
     * reachable. A null context gives false. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Null here means there is no default network at all.
        Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        // Capabilities may be null for a network that is no longer known, which also gives false.
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
