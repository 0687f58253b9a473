/*
 * Test screen for UDP discovery. One button has QuecUdpSocketManager broadcast two fixed device
 * models, and the other starts that manager's receive loop. The broadcast result gets a
 * ListenerAdapter holding this activity, and showBroadcastAck is the static entry through which a
 * listener hands a reply to displayBroadcastAck, which logs it and shows a toast. onCreate
 * acquires a Wi-Fi multicast lock before wiring the buttons.
 */
package com.galrenex.sdk.socket.channel.kit.test;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.socket.channel.kit.databinding.ActivityUdpBroadcastBinding;
import com.galrenex.sdk.socket.channel.kit.udp.QuecUdpSocketManager;

import adapters.ListenerAdapter;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;

/**
 * UDP广播测试
 */
public class UdpBroadcastActivity extends AppCompatActivity {

    private static final String TAG = "UdpBroadcastActivity";
    private ActivityUdpBroadcastBinding binding;

    // 以下静态方法供点击监听器和消息监听器调用
    public static void receiveBroadcast(View view) {
        receiveBroadcastTask(view);
    }

    public static void sendBroadcast(UdpBroadcastActivity activity, View view) {
        activity.sendBroadcastTask(view);
    }

    public static void showBroadcastAck(UdpBroadcastActivity activity, QuecDeviceModel model) {
        activity.displayBroadcastAck(model);
    }

    /**
     * 发送广播
     */
    private void sendBroadcastTask(View v) {
        HashSet<QuecDeviceModel> set = new HashSet<>();
        // Two fixed pk/dk pairs make up the device set that is broadcast.
        set.add(new QuecDeviceModel("123", "456"));
        set.add(new QuecDeviceModel("234", "567"));
        // The listener is attached to the object startSendBroadcast returns, and it is given this
        // activity and the id 7.
        QuecUdpSocketManager.getInstance().startSendBroadcast(this, set)
                .setOnMessageListener(new ListenerAdapter(UdpBroadcastActivity.this, 7));
    }

    /**
     * 接收广播
     */
    private static void receiveBroadcastTask(View v) {
        // The receive loop reads the phone's own IP through the context, to drop its own packets.
        QuecUdpSocketManager.getInstance().setContext(v.getContext());
        QuecUdpSocketManager.getInstance().serverReceiveBroadcast();
    }

    /**
     * 显示广播接收到的内容
     */
    private void displayBroadcastAck(QuecDeviceModel devices) {
        // The message is built once and kept final so the Runnable below can capture it.
        final String msg = "收到广播回复ack内容:dk=" + devices.getDk() + ",pk=" + devices.getPk()
                + ",ip=" + devices.getIp() + ",port=" + devices.getPort();
        Log.i(TAG, msg);
        // Posting through runOnUiThread lets this method be called from any thread, and on the UI
        // thread the Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UdpBroadcastActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The lock lets the Wi-Fi stack pass multicast packets to the app, and it is taken in
        // onCreate before either button can be pressed.
        mWifiManager.createMulticastLock("test wifi").acquire();
        binding = ActivityUdpBroadcastBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The ids select actions in the shared listeners: ActivityClickListener with 1 sends, and
        // ButtonClickListener with 2, as any value other than 0 or 1, receives.
        binding.btnSend.setOnClickListener(new ActivityClickListener(this, 1));
        binding.btnReceive.setOnClickListener(new ButtonClickListener(2));

    }

}
