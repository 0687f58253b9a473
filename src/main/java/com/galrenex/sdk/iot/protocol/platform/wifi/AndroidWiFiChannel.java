/*
 * Reports whether any Wi-Fi network is connected and pushes changes in that state to the channel
 * base class. The constructor stores the new instance in a static field, so the static broadcast
 * receiver and network callback always report on the most recently constructed channel.
 * observeChannelStatus registers the callback once across all instances, guarded by a static flag,
 * and unObserveChannelStatus clears that flag and unregisters it. registerNetworkStatusReceiver is
 * a separate route through the connectivity broadcast and is guarded per instance. Every event
 * recomputes availability from scratch through isAvailable instead of using the network passed
 * with the event.
 */
package com.galrenex.sdk.iot.protocol.platform.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.protocol.core.channel.abscract.AbstractChannel;
import com.galrenex.sdk.iot.protocol.platform.utils.NetUtils;

public class AndroidWiFiChannel extends AbstractChannel {

    private static final String TAG = "AndroidWiFiChanel";
    protected Context context;
    /**
     * Last constructed instance, subclasses included; the static receiver and callback dereference
     * it, so they only work after a constructor has run.
     */
    private static AndroidWiFiChannel androidWiFiChannel;
    /**
     * Per-instance guard for registerNetworkStatusReceiver, read and written only while holding
     * this instance's lock.
     */
    private boolean observed = false;

    /**
     * Acts only on the connectivity broadcast action and ignores the intent's extras, asking
     * isAvailable for the current state instead.
     */
    private static BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                androidWiFiChannel.statusChanged(androidWiFiChannel.isAvailable());
            }
        }
    };

    /**
     * Shared by all instances, so once any channel registers the callback, observeChannelStatus on
     * another instance does nothing; volatile makes the flag's changes visible across threads.
     */
    private static volatile boolean isNetworkCallback;
    /**
     * Each override logs the event and then recomputes availability over all networks, so the
     * network argument only appears in the log text.
     */
    private static ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            QLog.e(androidWiFiChannel.getTag(), "The default network is now: " + network);
            androidWiFiChannel.statusChanged(androidWiFiChannel.isAvailable());
        }

        @Override
        public void onLost(Network network) {
            QLog.e(androidWiFiChannel.getTag(), "The application no longer has a default network. The last default network was " + network);
            androidWiFiChannel.statusChanged(androidWiFiChannel.isAvailable());
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            QLog.e(androidWiFiChannel.getTag(), "The default network changed capabilities: " + networkCapabilities);
            androidWiFiChannel.statusChanged(androidWiFiChannel.isAvailable());
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            QLog.e(androidWiFiChannel.getTag(), "The default network changed link properties: " + linkProperties);
            androidWiFiChannel.statusChanged(androidWiFiChannel.isAvailable());
        }
    };

    /**
     * Overridable because observeChannelStatus builds its registration from this, so a subclass
     * changes which networks trigger the callback.
     */
    public NetworkRequest getNetWorkRequest() {
        return new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    }

    public AndroidWiFiChannel(Context context) {
        super(Integer.MAX_VALUE);
        this.context = context;
        // Set before the first status check so that events arriving from now on reach this
        // instance.
        androidWiFiChannel = this;
        // Seeds the initial status synchronously; later changes arrive through statusChanged from
        // the listeners.
        setStatus(isAvailable());
    }

    public String getTag() {
        return TAG;
    }

    @Override
    public String getDes() {
        return "AndWifi";
    }

    @Override
    public boolean isAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts false and ORs in each connected Wi-Fi network, so one connected Wi-Fi network is
        // enough; for example, with one disconnected and one connected Wi-Fi network this gives
        // false | true = true. With no networks, or none of Wi-Fi type, the result stays false.
        boolean available = false;
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            if (network != null) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        available |= NetUtils.isNetConnected(context, network);
                    }
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        NetUtils.isNetConnected(context, network);
                    }
                }
            }
        }

        return available;
    }


    @Override
    public void observeChannelStatus() {
        // Registers at most once until unObserveChannelStatus clears the flag.
        if (!isNetworkCallback) {
            isNetworkCallback = true;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(getNetWorkRequest(), callback);
        }
    }

    public void registerNetworkStatusReceiver() {
        // Locking on the instance stops two threads from both passing the observed check and
        // registering the receiver twice.
        synchronized (this) {
            if (!observed) {
                observed = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                context.registerReceiver(netReceiver, filter);
            }
        }
    }

    @Override
    public void unObserveChannelStatus() {
        // Clears the flag as it unregisters so that a later observeChannelStatus can register
        // again.
        if (isNetworkCallback) {
            isNetworkCallback = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(callback);
        }
        synchronized (this) {
            if (observed) {
                return;
            }
        }
    }
}
