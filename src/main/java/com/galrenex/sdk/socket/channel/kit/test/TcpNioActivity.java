package com.galrenex.sdk.socket.channel.kit.test;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.socket.channel.kit.databinding.ActivityTcpNioBinding;
import com.galrenex.sdk.socket.channel.kit.tcp.IQuecTcpSocketManager;
import com.galrenex.sdk.socket.channel.kit.tcp.QuecTcpSocketManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Test screen for the TCP path. One button runs TcpServer on this device, one connects the client
 * manager to the server address, and one sends a test packet.
 */
public class TcpNioActivity extends AppCompatActivity {

    public static final String TAG = "TcpNioActivity";

    /**
     * This must be the host running TcpServer, which listens on port 6607, the port used by
     * connectClientTask. The setting "tcp.server.ip" names it (tests and runs on one machine:
     * 127.0.0.1); unset, this address.
     */
    private static final String SERVER_IP = "192.168.110.107";

    private ActivityTcpNioBinding binding;

    // 以下静态方法供点击监听器和线程任务调用
    public static void runTcpServer() {
        listenForTcpConnections();
    }

    public static void sendTestPacket(View view) {
        sendTestPacketTask(view);
    }

    /**
     * The activity is passed in because the click listener holds it only as its base type and
     * casts it.
     */
    public static void connectToServer(TcpNioActivity activity, View view) {
        activity.connectClientTask(view);
    }

    public static void startServerInThread(View view) {
        startServerThreadTask(view);
    }

    /**
     * 开启server端socket监听
     */
    private static void listenForTcpConnections() {
        try {
            // startListen loops forever, so this blocks the calling thread. It returns only
            // through an exception, such as bind failing on 6607 when a server is already
            // listening.
            TcpServer.startListen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送测试数据
     */
    private static void sendTestPacketTask(View v) {
        // 随机数请求 0x7032: the one command TcpServer answers (with a random, 0x7033)
        QuecTtlvCommandModel commandModel = new QuecTtlvCommandModel();
        commandModel.setCmd(0x7032);
        commandModel.setPayloads(new ArrayList<>());
        // Uses the same socket id that connectClientTask passes to connect.
        QuecTcpSocketManager.getInstance().send("pk+dk=123_456", commandModel);
    }

    /**
     * 创建并启动 server端 Socket
     */
    private static void startServerThreadTask(View v) {
        // The listener blocks forever, so it gets its own thread. Run from the click handler on
        // the main thread, it would freeze the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 利用Nio的方式监听并接受连接
                 */
                listenForTcpConnections();
            }
        }).start();
    }

    /**
     * TCP客户端连接服务端socket，并设置监听
     */
    private void connectClientTask(View v) {
        QuecTcpSocketManager.getInstance().init().setCallbackListener(new IQuecTcpSocketManager.SocketCallBackListener() {

            @Override
            public void onConnect(String socketId) {
            }

            @Override
            public void onDisConnect(String socketId, String errorMsg) {
            }

            @Override
            public void onMessage(String socketId, QuecTtlvCommandModel data) {
                Log.i(TAG, "tcp 收到服务端消息，socketId=" + socketId + ",message=" + data);
            }
        });
        // 6607 is the port TcpServer binds.
        QuecTcpSocketManager.getInstance().connect("pk+dk=123_456", System.getProperty("tcp.server.ip", SERVER_IP), 6607);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityTcpNioBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 启动 单android局域网内的 server
        binding.btnStartServerListen.setOnClickListener(new ButtonClickListener(0));
        // 客户端 连接server
        binding.btnClientConnect.setOnClickListener(new ActivityClickListener(this, 0));
        // 发送端 的测试消息
        binding.btnClientSend.setOnClickListener(new ButtonClickListener(1));

    }

}
