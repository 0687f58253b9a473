/*
 * Runs LAN discovery over one UDP socket bound to port 6606, used both to send and to receive.
 * startSendBroadcast(Context, Set) encodes a TTLV command from the device set, and a Timer
 * re-sends it every 4 seconds through a single-thread executor. A separate receive thread blocks
 * on the same socket, drops datagrams from the phone's own IP, and reassembles each sender's bytes
 * with its own DecodeTools. It hands parsed command 28721 to the OnMessageListener. Both sides
 * read the stored context to look up the local IP, and close() stops both loops and drops the
 * listener.
 */
package com.galrenex.sdk.socket.channel.kit.udp;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.QuecHexStrBytesUtil;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.socket.channel.kit.cmdModelBuilder.CmdUdpBroadcastBuilder;
import com.galrenex.sdk.socket.channel.kit.cmdModelParser.CmdUdpBroadcastRespParser;
import com.galrenex.sdk.socket.channel.kit.util.BroadcastUtil;
import com.galrenex.sdk.socket.channel.kit.util.LocalIpUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QuecUdpSocketManager implements IQuecUdpSocketManager {

    /**
     * scoket对象
     */
    private DatagramSocket socket = null;
    /**
     * 是否开启udp接收广播
     */
    private boolean receiveBroadcastSwitch = false;
    /**
     * Receives parsed broadcast responses; setOnMessageListener accepts it only while this is
     * null, and close or removeOnMessageListener clears it.
     */
    private OnMessageListener onMessageListener = null;

    /**
     * Shared instance created lazily by getInstance; the fluent methods return this field rather
     * than this.
     */
    private static QuecUdpSocketManager instance;
    /**
     * Makes startSendBroadcast(Context, Set) act once, so repeated calls add no timer tasks; only
     * close() resets it.
     */
    private boolean isBroadcastStart = false;
    /**
     * 用于定时发送广播
     */
    private Timer broadcastTimer;
    private Context context;
    /**
     * 发送广播周期
     */
    private static final int SEND_BROADCAST_PERIOD = 4000;
    /**
     * A single worker runs every send in order, so timer ticks never write to the socket at the
     * same time.
     */
    ExecutorService mThreadPool = null;

    //<ip， DecodeTools>
    private ConcurrentHashMap<String, DecodeTools> ipDecodeTools = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from creating two instances.
     */
    public static QuecUdpSocketManager getInstance() {
        if (instance == null) {
            synchronized (QuecUdpSocketManager.class) {
                if (instance == null) {
                    instance = new QuecUdpSocketManager();
                }
            }
        }
        return instance;
    }

    public QuecUdpSocketManager() {
        try {
            // The executor is created before binding, so it exists even when the bind below
            // throws.
            mThreadPool = Executors.newSingleThreadExecutor();
            // If binding fails, socket stays null: sends are skipped and the receive loop exits on
            // its first pass.
            socket = new DatagramSocket(6606);
            socket.setReuseAddress(true);
            QLog.i("UdpBroadcast构造方法初始化，实例化DatagramSocket");
        } catch (SocketException e) {
            QLog.e("实例化DatagramSocket异常");
            e.printStackTrace();
        }
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(byte[] data) {
        sendData(socket, data);
    }


    private void sendData(final DatagramSocket datagramSocket, final byte[] data) {
        //提交到线程池执行
        mThreadPool.execute(() -> runSendData(data, datagramSocket));
    }

    /**
     * 借助线程池，发送数据
     */
    private void runSendData(byte[] data, DatagramSocket datagramSocket) {
        // Settings "lan.broadcast.ip"/"lan.broadcast.port": tests and runs on one machine point them
        // at the device stand-in on 127.0.0.1; unset, the Wi-Fi subnet's broadcast address, 6606.
        int port = Integer.getInteger("lan.broadcast.port", 6606);//手机端接收端口
        // The broadcast address is resolved on every send, so each tick uses the local IP current
        // at that moment.
        InetAddress broadCastIP = null;
        try {
            String broadcastIp = System.getProperty("lan.broadcast.ip");
            if (broadcastIp == null) broadcastIp = BroadcastUtil.getBroadcastIp(LocalIpUtil.getLocalIPAddress(context));
            broadCastIP = InetAddress.getByName(broadcastIp);     //获取广播IP
            DatagramPacket packet = new DatagramPacket(data, data.length, broadCastIP, port);
            // With a null socket, nothing is sent but the lines below still log the send.
            if (datagramSocket != null) {
                datagramSocket.send(packet);
            }

            QLog.i("udp发送广播，ip=" + broadcastIp);
            QLog.i("udp发送广播，data=" + QuecHexStrBytesUtil.bytes2HexStr(data));
        } catch (IOException e) {
            // IOExceptions from name lookup or send are only logged; the timer keeps scheduling
            // later ticks.
            QLog.i("udp send msg exception");
        }
    }

    /**
     * 监听udp广播数据，按来源ip拆包解析,
     * 进行数据回调
     */
    private void runReceiveBroadcast() {
        try {
            // Short pause before the loop starts receiving.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // One 2048-byte buffer is reused for every datagram; bytes beyond 2048 in a larger
        // datagram are discarded by receive.
        byte[] getData = new byte[2048];
        DatagramPacket packet = new DatagramPacket(getData, getData.length);
        // The flag is checked only between receives, so after stopReceiveBroadcast the thread
        // still waits for one more datagram before exiting.
        while (receiveBroadcastSwitch) {
            try {
                if (socket != null) {
                    socket.receive(packet);   //此方法在接收到数据报之前会一直阻塞

                    /**
                     * 增加过滤自己发送广播的功能
                     **/
                    String ip = packet.getAddress().getHostAddress();
                    int port = packet.getPort();
                    String selfIp = LocalIpUtil.getLocalIPAddress(context);
                    QLog.i("手机端selfIp=" + selfIp);
                    // The phone hears its own broadcasts on 6606 as well; these are skipped before
                    // decoding.
                    if (ip.equals(selfIp)) {
                        continue;
                    } else {
                        QLog.i("收到服务端udp广播响应，ip/port:" + ip + "/" + port
                                + "线程名称=" + Thread.currentThread().getName());
                    }
                    // Copies only the received length, because the shared buffer may still hold
                    // bytes from an earlier, longer datagram.
                    byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());

                    QLog.i("收到服务端udp广播响应:data=" + QuecHexStrBytesUtil.bytes2HexStr(data));

                    // Each sender IP keeps its own decoder, so fragments from different devices
                    // are never spliced together; entries are never removed.
                    if (ipDecodeTools.containsKey(ip)) {
                        ipDecodeTools.get(ip).packetSlice(data, parseDataListener);
                    } else {
                        DecodeTools decodeTools = new DecodeTools();
                        ipDecodeTools.put(ip, decodeTools);
                        decodeTools.packetSlice(data, parseDataListener);
                    }
                } else {
                    break;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shared by all per-IP decoders; it is called once a packet is fully parsed or slicing ends
     * without a result.
     */
    IParseDataListener parseDataListener = new IParseDataListener() {
        @Override
        public void onProcessing(String s) {
            //拆包完成仍未解析成功
            QLog.i("onFail--:" + s);
        }

        @Override
        public void onSuccess(QuecTtlvCommandModel model) {
            //TLV消息解析成功
            if (model.getCmd() == 28721) {
                // Only command 28721 is forwarded. It goes to whatever listener is current, which
                // is null after close or removeOnMessageListener.
                CmdUdpBroadcastRespParser.parse(model, onMessageListener);
            }

        }
    };

    public void serverReceiveBroadcast() {
        startReceiveBroadcast();
    }




    /**
     * 停止收发广播并清除监听
     */
    public void close() {
        // Stops the timer first, then clears the receive flag; the socket itself stays open for
        // later use.
        this.stopSendBroadcast();
        this.stopReceiveBroadcast();
        // Cleared so the next startSendBroadcast(Context, Set) encodes and schedules afresh.
        this.isBroadcastStart = false;
        onMessageListener = null;
    }

    /**
     * Logs this object's toString, not a thread name.
     */
    public void getThreadName() {
        QLog.i("ThreadName=" + this);
    }


    @Override
    public QuecUdpSocketManager setOnMessageListener(OnMessageListener onMessageListener) {
        // A second listener is ignored while one is set and starts no thread; after removal, the
        // next call starts another receive thread.
        if (this.onMessageListener == null) {
            this.onMessageListener = onMessageListener;
            this.startReceiveBroadcast();
        }
        return instance;
    }

    @Override
    public void removeOnMessageListener() {
        this.onMessageListener = null;
    }


    @Override
    public void startSendBroadcast(byte[] data) {
        BroadcastTask task = new BroadcastTask(data);
        if (broadcastTimer == null) {
            broadcastTimer = new Timer();
        }
        // The first send happens at once, then every 4000 ms; each call adds one more task to the
        // same Timer.
        broadcastTimer.schedule(task, 0, SEND_BROADCAST_PERIOD);
    }

    @Override
    public void stopSendBroadcast() {
        if (this.broadcastTimer == null) {
            return;
        }
        this.broadcastTimer.cancel();
        // A cancelled Timer cannot take new tasks, so it is dropped and the next start creates a
        // fresh one.
        this.broadcastTimer = null;
    }

    @Override
    public void startReceiveBroadcast() {
        // The flag is raised before the thread starts, so the loop condition is already true when
        // it runs.
        this.receiveBroadcastSwitch = true;
        (new Thread(() -> runReceiveBroadcast())).start();
    }

    @Override
    public void stopReceiveBroadcast() {
        this.receiveBroadcastSwitch = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 发送广播包的task
     */
    public class BroadcastTask extends TimerTask {

        /**
         * Held by reference and sent unchanged on every tick.
         */
        byte[] data;

        public BroadcastTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            QLog.i("*********BroadcastTask**********");
            try {
                // Catching here keeps the Timer thread alive, since an exception thrown out of a
                // TimerTask ends the Timer.
                sendBroadcast(data);
            } catch (Exception e) {
                QLog.i("发送udp出现了异常");
            }
        }
    }

    public QuecUdpSocketManager startSendBroadcast(Context context, Set<QuecDeviceModel> deviceModelSet) {
        this.context = context;
        if (this.isBroadcastStart) {
            return instance;
        } else {
            this.isBroadcastStart = true;
        }
        QuecTtlvCommandModel model = CmdUdpBroadcastBuilder.build(deviceModelSet);

        // If encoding yields null, nothing is scheduled, yet isBroadcastStart stays true until
        // close().
        byte[] datas = EncodeTools.getInstance().startEncode(model).getCmdData();
        if (datas != null) {
            this.startSendBroadcast(datas);
        }
        return instance;
    }
}
