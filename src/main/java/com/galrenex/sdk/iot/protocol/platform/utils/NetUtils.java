/*
 * Asks ConnectivityManager for the network's capabilities; an unknown or lost network gives null
 * and so false.
 */
package com.galrenex.sdk.iot.protocol.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Whether a network reaches the internet.
 */
public class NetUtils {
    public static boolean isNetConnected(Context context, Network network) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // INTERNET says the network is meant to reach the internet; it is not proof that a
        // connection was checked.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
