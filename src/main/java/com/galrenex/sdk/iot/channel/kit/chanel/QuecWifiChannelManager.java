/*
 * Connects Wi-Fi devices over the LAN. startMultiChannel records the devices by channelId in
 * allPkDkMap and starts a UDP broadcast, and each broadcast ack whose pk_dk matches a recorded
 * device opens a TCP connection under that channelId. On TCP connect a random is requested
 * (command 28723). The reply's random is stored with the device and used with the binding key to
 * send a login, and a successful login reply (28725) turns on channel encryption with that key and
 * random before the registered IQuecCallBackListener is told the channel is up. Any other reply is
 * converted to a data-point model and forwarded through onData. init must run first, because it
 * supplies the Context passed to the broadcast and acquires the multicast lock.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder.CmdLoginModelBuilder;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder.CmdRandomModelBuilder;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser.CmdLoginRespParser;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser.CmdRandomRespParser;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil;
import com.galrenex.sdk.iot.channel.kit.util.QuecConnectUtil;
import com.galrenex.sdk.socket.channel.kit.tcp.IQuecTcpSocketManager;
import com.galrenex.sdk.socket.channel.kit.tcp.QuecTcpSocketManager;
import com.galrenex.sdk.socket.channel.kit.udp.IQuecUdpSocketManager;
import com.galrenex.sdk.socket.channel.kit.udp.QuecUdpSocketManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class QuecWifiChannelManager implements IQuecChannelManager {
    /**
     * 上下文
     */
    private Context context;
    private static QuecWifiChannelManager instance;
    private static final String TAG = "QuecWifiChannelMananger";
    private IQuecUdpSocketManager.OnMessageListener udpOnMessageListener;
    /**
     * channelId to device, with the random set on the device. Written when the random reply
     * arrives and read back on the login reply to get the binding key and random for encryption.
     */
    private Map<String, QuecDeviceModel> connectDeviceMap = new HashMap<>();
    /**
     * Devices that already have a TCP connect in progress or established. A repeated broadcast ack
     * for one of them is ignored. Membership depends on QuecDeviceModel equality, and the entry is
     * removed on disconnect or closeChannel.
     */
    private Set<QuecDeviceModel> connectingSet = new CopyOnWriteArraySet<>();

    private QuecWifiChannelManager() {
    }

    /**
     * Double-checked locking, so concurrent first calls build only one instance.
     */
    public static QuecWifiChannelManager getInstance() {
        if (instance == null) {
            synchronized (QuecWifiChannelManager.class) {
                if (instance == null) {
                    instance = new QuecWifiChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录协议下发的时候需要返回给tcp模块，tcp模块内部处理
     */
    private IQuecChannelLoginDelegate loginDelegate = new IQuecChannelLoginDelegate() {
        @Override
        public void sendLogin(String channelId, String random) {
            QLog.i("发送login,socketId=" + channelId);
            QuecTtlvCommandModel loginTtlvCmdModel = CmdLoginModelBuilder.build(QuecConnectUtil.getBindingKey(allPkDkMap,channelId), random);
            QuecTcpSocketManager.getInstance().send(channelId, loginTtlvCmdModel);
        }

        @Override
        public void sendRandom(String channelId) {
            QuecTcpSocketManager.getInstance().send(channelId, CmdRandomModelBuilder.build());
        }
    };

    /**
     * Devices recorded by startMultiChannel, keyed by channelId. Only an ack whose pk_dk is a key
     * here can trigger a connection.
     */
    private ConcurrentHashMap<String, QuecDeviceModel> allPkDkMap = new ConcurrentHashMap<>();

    /**
     * udp单设备返回ack
     *
     * @param device
     */
    public void onBroadcastAck(QuecDeviceModel device) {
        final String dk = device.getDk();
        final String pk = device.getPk();
        final String ip = device.getIp();
        final long port = device.getPort();
        // The key is pk + "_" + dk, for example pk "p1" and dk "d9" give "p1_d9". It only finds a
        // device if the channelId stored by startMultiChannel has the same form.
        final String s = pk + "_" + dk; //channelId
        QLog.i("收到广播回复ack内容:" + "dk=" + dk + ",pk=" + pk + ",ip=" + ip + ",port=" + port);

        if (allPkDkMap.containsKey(s)) {  //channelId
            // ConcurrentHashMap holds no null values, so null here means the entry was removed
            // after the containsKey check.
            QuecDeviceModel model = allPkDkMap.get(s);
            if (model == null) {
                return;
            }
            // Without this check, every repeated ack for the same device would start another TCP
            // connect.
            if (connectingSet.contains(model)) {
                return;
            }
            connectingSet.add(model);
            //1.需要配置channel返回后的回调监听，用于返回项目

            //2.然后建立连接
            if (tcpCallBackListener == null) {
                tcpCallBackListener = new IQuecTcpSocketManager.SocketCallBackListener() {
                    @Override
                    public void onConnect(String channelId) {
                        QLog.i("通道socketId=" + channelId + "连接上了" + "  wifi");
                        try {
                            // Blocks the socket callback thread for 50 ms before the random
                            // request is sent; an interrupt only prints the stack trace and the
                            // send still happens.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //建立连接并发送Random指令
                        loginDelegate.sendRandom(channelId);
                    }

                    @Override
                    public void onDisConnect(String channelId, String msg) {
                        QLog.i("通道socketId=" + channelId + "丢失了连接，原因是" + msg);
                        // Both the connecting marker and the device record are dropped, so later
                        // acks for this pk_dk are ignored until startMultiChannel records the
                        // device again.
                        connectingSet.remove(allPkDkMap.get(channelId));
                        allPkDkMap.remove(channelId);
                        if (callBackListener != null) {
                            callBackListener.onDisConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi);
                        }
                    }

                    @Override
                    public void onMessage(final String channelId, QuecTtlvCommandModel message) {
                        QLog.i("tcp 收到服务端消息，socketId=" + channelId + ",message=" + message);
                        // Random reply. A null parse result ends the handshake here and reports
                        // nothing to the listener.
                        if (message.getCmd() == 28723) {
                            String random = CmdRandomRespParser.parse(message);
                            if (random == null) {
                                return;
                            }
                            QuecDeviceModel dm = QuecConnectUtil.channelCheck(allPkDkMap, channelId);
                            // The random is kept on the device so the login reply handler can
                            // reuse it as the encryption parameter.
                            dm.setRandom(random);
                            connectDeviceMap.put(channelId, dm);
                            //调用登录命令 拼接登录数据
                            loginDelegate.sendLogin(channelId, random);
                        } else if (message.getCmd() == 28725) {
                            //调用登录命令 处理登录指令回复
                            final boolean suc = CmdLoginRespParser.parse(message);
                            // Encryption is opened with the binding key and random saved at the
                            // random step, and only then is success reported.
                            if (suc && callBackListener != null) {
                                QuecDeviceModel dm = connectDeviceMap.get(channelId);
                                String key = dm.getBindingkey();
                                String s = dm.getRandom();
                                //后续透传使用加密
                                QuecTcpSocketManager.getInstance().openChannelEncrypt(channelId, key, s);
                                callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, true, "");
                                return;
                            }
                            //如果连接建立失败则返回登录失败
                            if (callBackListener != null) {
                                callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false, "登录失败");
                            }
                        } else if (message.getCmd() == 28726) {
                            QLog.i(TAG, "wifi message CMD_TLS_WRITE_RES " + QuecGsonUtil.INSTANCE.gsonString(message));
                            QuecIotDataPointsModel model = DataModelConvertUtil.ttlvCmdModel2IotDataPointModelWriteRes(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, message);
                            callBackListener.onData(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, model);
                            QLog.i("QuecWifiChanel", "收到设备物模型数据下发响应,暂时没做处理,channelId=" + QuecGsonUtil.INSTANCE.gsonString(message));
                        } else {
                            QLog.i(TAG, "wifi message " + QuecGsonUtil.INSTANCE.gsonString(message));
                            QuecIotDataPointsModel model = DataModelConvertUtil.ttlvCmdModel2IotDataPointModel(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, message);
                            callBackListener.onData(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, model);
                        }
                    }
                };
            }

            // init() is called on the TCP manager before each connect. The long port is narrowed
            // to int, and the connection is keyed by the pk_dk channelId.
            QuecTcpSocketManager.getInstance().init().setCallbackListener(tcpCallBackListener)
                    .connect(s, ip, (int) port);

        }
    }

    @Override
    public void closeChannel(String channelId) {
        try {
            // A channelId that was never recorded, or was already closed, does nothing.
            if (!allPkDkMap.containsKey(channelId)) {
                //如果不在已有的channel列表中，则不处理
                return;
            }
            QLog.i("QuecWifiChannelManager closeChannel");
            connectingSet.remove(allPkDkMap.get(channelId));
            allPkDkMap.remove(channelId);
            QuecTcpSocketManager.getInstance().closeChannel(channelId);
            // Also closes the shared UDP manager, which stops the broadcast for every device, not
            // only this channel.
            QuecUdpSocketManager.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭所有
     *
     * @param wifiDevices 所有的wifi设备
     */
    @Override
    public void closeChannelAll(Map<String, QuecDeviceModel> wifiDevices) {
        // Clears the in-progress and recorded device sets and closes every TCP channel.
        connectingSet.clear();
        allPkDkMap.clear();
        QuecTcpSocketManager.getInstance().closeChannelAll();
    }

    /**
     * 向多个设备发送广播
     *
     * @param wifiDevices
     */
    @Override
    public void startMultiChannel(Map<String, QuecDeviceModel> wifiDevices) {
        if (wifiDevices == null || wifiDevices.isEmpty()) {
            return;
        }
        //保存所有连接的设备
        for (QuecDeviceModel model : wifiDevices.values()) {
            // An existing entry keeps its first model; a later model with the same channelId does
            // not replace it.
            if (!allPkDkMap.containsKey(model.getChannelId())) {
                allPkDkMap.put(model.getChannelId(), model);
            }
            QLog.i(TAG, "channelId " + model.getChannelId());
        }
        //广播连接
        QLog.i(TAG, "start boradcast");
        if (udpOnMessageListener == null) {
            // Created once; every broadcast reply is routed to onBroadcastAck.
            udpOnMessageListener = device -> onBroadcastAck(device);
        }
        // Broadcasts with the Context stored by init and a new, empty HashSet.
        QuecUdpSocketManager.getInstance().setOnMessageListener(udpOnMessageListener).startSendBroadcast(context, new HashSet<>());
    }


    @Override
    public void stopBroadcast() {
        //只需要关闭UDP的连接
        QuecUdpSocketManager.getInstance().close();
    }


    private IQuecCallBackListener callBackListener;

    public IQuecCallBackListener removeCallbackListener() {
        this.callBackListener = null;
        // Always returns null.
        return null;
    }

    /**
     * 必须先初始化（tcp）
     *
     * @param cmdModel 发送数据
     */
    @Override
    public void sendData(String channelId, QuecTtlvCommandModel cmdModel) {
        QuecTcpSocketManager.getInstance().send(channelId, cmdModel);
    }

    public QuecWifiChannelManager setCallbackListener(IQuecCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        // Returns the singleton for call chaining.
        return instance;
    }

    public QuecWifiChannelManager init(Context context) {
        this.context = context;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Android drops multicast packets unless a MulticastLock is held, so the lock is acquired
        // before any broadcast replies are expected.
        WifiManager.MulticastLock multicastLock = wifiManager.createMulticastLock("test wifi");
        multicastLock.acquire();
        return instance;
    }

    private IQuecTcpSocketManager.SocketCallBackListener tcpCallBackListener;

    /**
     * Wi-Fi keeps no extra per-channel data to clear here, so the body is empty.
     */
    @Override
    public void cleanChannelData(String channelId) {

    }

}
