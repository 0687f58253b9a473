/*
 * Applies the Wi-Fi channel's logic to cellular networks: availability counts only connected
 * mobile networks, and the callback request asks for cellular transport with internet capability.
 * Everything else is inherited, including the static callback, receiver, registration flag and
 * last-instance reference. Constructing this channel therefore points those shared listeners at
 * it, and the registration flag is shared with Wi-Fi instances.
 */
package com.galrenex.sdk.iot.protocol.platform.wlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.galrenex.sdk.iot.protocol.platform.utils.NetUtils;
import com.galrenex.sdk.iot.protocol.platform.wifi.AndroidWiFiChannel;

public class AndroidWlanChannel extends AndroidWiFiChannel {

    private static final String TAG = "AndroidWlanChannel";

    public AndroidWlanChannel(Context context) {
        // The parent constructor calls the overridden isAvailable, so the initial status is seeded
        // from mobile networks.
        super(context);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public String getDes() {
        return "AndWlan";
    }

    @Override
    public boolean isAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any connected mobile network makes the result true; Wi-Fi networks never change it, and
        // networks without NetworkInfo are skipped.
        boolean available = false;
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo == null) {
                continue;
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetUtils.isNetConnected(context, network);
            }

            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                available |= NetUtils.isNetConnected(context, network);
            }
        }
        return available;
    }

    @Override
    public NetworkRequest getNetWorkRequest() {
        // Used by the inherited observeChannelStatus, so the callback fires for cellular networks
        // instead of Wi-Fi.
        return new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    }
}
