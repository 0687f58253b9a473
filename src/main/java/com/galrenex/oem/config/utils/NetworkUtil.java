/*
 * Hands a reachability check to NetworkConnectDetect.checkNetwork, which calls back the caller's
 * listener.
 */
package com.galrenex.oem.config.utils;

import android.content.Context;

import com.galrenex.sdk.iot.channel.kit.util.NetworkConnectDetect;

/**
 * Tells the callback, from a background thread, whether the network is reachable: the IoT channel
 * kit's NetworkConnectDetect answers.
 */
public class NetworkUtil {

    /**
     * Declares no methods of its own; any implementation is also the detector's callback type,
     * which is what checkNetwork takes.
     */
    public interface OnNetWorkCallback extends NetworkConnectDetect.OnNetWorkCallback {
    }

    public static void getCurrentNetworkStatus(OnNetWorkCallback callback, Context context) {
        NetworkConnectDetect.checkNetwork(callback);
    }
}
