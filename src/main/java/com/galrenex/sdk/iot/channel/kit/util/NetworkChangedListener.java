/*
 * Turns system Bluetooth-state and connectivity broadcasts into small integer events for one
 * Callback. getInstance returns the process-wide instance, and register stores the callback and
 * subscribes that instance to both actions. onReceive then maps each broadcast to at most one
 * NET_CHANGE_* code and passes it to onCallback, which waits 800 ms before invoking the callback.
 * Turning Bluetooth on or off also updates the hand-closed flag on QuecBleChannelManager.
 */
package com.galrenex.sdk.iot.channel.kit.util;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManager;

public class NetworkChangedListener extends BroadcastReceiver {
    private static final String TAG = "NetworkChangedReceiver";
    private static NetworkChangedListener instance;
    /**
     * Set by register and replaced on each later call. While it is null, onReceive drops every
     * broadcast.
     */
    private Callback callback;

    /**
     * Codes passed to onChange come in pairs per link type: 1/2 for Wi-Fi, 3/4 for Bluetooth, 5/6
     * for mobile. Odd means the link came up and even means it went down.
     */
    public interface Callback {
        int NET_CHANGE_WIFI_OPEN = 1;
        int NET_CHANGE_WIFI_CLOSE = 2;
        int NET_CHANGE_BLE_OPEN = 3;
        int NET_CHANGE_BLE_CLOSE = 4;
        int NET_CHANGE_MOBILE_OPEN = 5;
        int NET_CHANGE_MOBILE_CLOSE = 6;

        void onChange(int event);

    }

    private NetworkChangedListener() {
    }

    /**
     * Used only to build log text. Mobile and Wi-Fi get a label; any other type yields an empty
     * string.
     */
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3-4G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }


    public static NetworkChangedListener getInstance() {
        if (instance == null) {
            synchronized (NetworkChangedListener.class) {
                if (instance == null) {
                    instance = new NetworkChangedListener();
                }
            }
        }
        return instance;
    }

    /**
     * Sleeps 800 ms on the thread that delivers the broadcast, so the callback fires that long
     * after the broadcast arrived. An interrupt is printed and the callback still fires.
     */
    private void onCallback(int event){
        try {
            Thread.sleep(800);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.onChange(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (callback == null) {
            return;
        }
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra defaults to 0, which matches neither STATE_OFF nor STATE_ON. Such
            // intents, and the turning-on or turning-off states, produce no event.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF) {
                Log.i(TAG, "蓝牙状态: 蓝牙已经关闭");
                // The flag is raised before the close event is delivered. On power-on it is
                // cleared only after the open event, so inside that callback it still holds its
                // previous value.
                QuecBleChannelManager.getInstance().setHandCloseBle(true);
                onCallback(Callback.NET_CHANGE_BLE_CLOSE);
            } else if (state == BluetoothAdapter.STATE_ON) {
                Log.i(TAG, "蓝牙状态: 蓝牙已经打开");
                onCallback(Callback.NET_CHANGE_BLE_OPEN);
                QuecBleChannelManager.getInstance().setHandCloseBle(false);
            }

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connected and available mobile or Wi-Fi network gives an OPEN event. A connected
            // network of any other type gives nothing.
            if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                Log.i(TAG, getConnectionType(networkInfo.getType()) + "已连接");
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    onCallback(Callback.NET_CHANGE_MOBILE_OPEN);
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    onCallback(Callback.NET_CHANGE_WIFI_OPEN);
                }
            } else {
                // Every state other than connected-and-available counts as down. Only mobile and
                // Wi-Fi raise an event, and only the mobile case is logged.
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.i(TAG, getConnectionType(networkInfo.getType()) + "已断开");
                    onCallback(Callback.NET_CHANGE_MOBILE_CLOSE);
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    onCallback(Callback.NET_CHANGE_WIFI_CLOSE);
                }
            }
        }
    }

    public void register(Context context, Callback callback) {
        this.callback = callback;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Subscribes the static instance, not the receiver this is called on. Since the
        // constructor is private, any caller already went through getInstance, so the field is
        // set.
        context.registerReceiver(instance, intentFilter);
    }

}
