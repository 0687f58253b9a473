/*
 * Manages BLE channels for registered device models: it scans, matches advertisements to models,
 * connects one device per run and performs a two-step login before passing device data to the
 * listener. startMultiChannel adds models to allPkDkMap and queues a scan on one single-thread
 * executor. Each matching advertisement is stored in scanDeviceMap by channel id and queues a
 * connect run on a second executor. After connecting, notifications are enabled, a random value is
 * requested and a login built from the binding key and that value is sent. A successful login
 * reply switches the channel's codec to AES and restarts scanning until every model is connected.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.galrenex.app.blesdk.ble.ScanDevice;
import com.galrenex.app.blesdk.bleservice.IBleMultiCallBack;
import com.galrenex.app.blesdk.bleservice.IFeedbackCallBack;
import com.galrenex.app.blesdk.bleservice.IFeedbackMultiCallBack;
import com.galrenex.app.blesdk.bleservice.IMultiBleCallBack;
import com.galrenex.app.blesdk.bleservice.IScanCallBack;
import com.galrenex.app.blesdk.bleservice.MultiConnectionBleServiceImpl;
import com.galrenex.app.blesdk.listener.IConnectChange;
import com.galrenex.app.blesdk.utils.ManufacturerAnalysisUtils;
import com.galrenex.app.blesdk.utils.StringUtils;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.QuecHexStrBytesUtil;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.EncodeResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder.CmdLoginModelBuilder;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelBuilder.CmdRandomModelBuilder;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser.CmdLoginRespParser;
import com.galrenex.sdk.iot.channel.kit.chanel.cmdModelParser.CmdRandomRespParser;
import com.galrenex.sdk.iot.channel.kit.chanel.utils.DeviceUtil;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil;
import com.galrenex.sdk.iot.channel.kit.util.QuecConnectUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import text.KeyJoiner;

/**
 * 处理蓝牙通道
 */
public class QuecBleChannelManager implements IQuecChannelManager {
    private Context context;
    /**
     * Lazily created by getInstance; init and setCallbackListener return this same reference so
     * calls can be chained.
     */
    private static QuecBleChannelManager instance;
    /**
     * One shared delegate that each safeLogin call replaces. Its methods take the channel id as an
     * argument and read only shared maps, so whichever instance is current serves every channel.
     */
    private IQuecChannelManager.IQuecChannelLoginDelegate loginDelegate;
    /**
     * Receives connect, disconnect and data events. Only the login-reply branch checks it for
     * null; the other uses call it directly.
     */
    private IQuecCallBackListener callBackListener;
    /**
     * Accepted advertisements keyed by channel id. An existing key stops a later advertisement
     * from replacing the entry. sendData and the login-failure path read the MAC address from
     * here.
     */
    private Map<String, ScanDevice> scanDeviceMap = new ConcurrentHashMap<>();
    /**
     * Per-channel decoder, recreated by safeLogin on every connection and switched to AES after a
     * successful login.
     */
    private Map<String, DecodeTools> decodeToolsMap = new ConcurrentHashMap<>();
    /**
     * Per-channel encoder, created alongside the decoder. sendData needs an entry here, so nothing
     * can be sent on a channel before safeLogin has run for it.
     */
    private Map<String, EncodeTools> encodeToolsMap = new ConcurrentHashMap<>();
    /**
     * Holds a channel's model from the random reply until the login reply, which reads its binding
     * key and stored random value back.
     */
    private Map<String, QuecDeviceModel> connectDeviceMap = new ConcurrentHashMap<>();
    private volatile boolean isRxBleClientInit = false;
    /**
     * Scan starts and login runs use separate single-thread executors, so each kind runs one at a
     * time without blocking the other.
     */
    private ExecutorService scanExecute = Executors.newSingleThreadExecutor();
    private ExecutorService loginExecute = Executors.newSingleThreadExecutor();
    private static final String TAG = "QuecBleChanelManager";
    private boolean handCloseBle = false;
    /**
     * Set when a connect run is queued and cleared when the run ends, so a burst of advertisements
     * queues only one run at a time.
     */
    private boolean hasConnect = false;


    /**
     * Each advertisement passes these filters in turn: manufacturer data length, a registered
     * channel id, the bind-status bit, and not already connected. Only then is it stored and a
     * connect run queued.
     */
    IScanCallBack scanCallBack = new IScanCallBack() {
        @Override
        public void onFail(Throwable throwable) {
            QLog.i("蓝牙扫描失败," + "失败原因：" + throwable.getLocalizedMessage());
        }

        @Override
        public void onScan(ScanDevice scanDevice) {
            String mac = scanDevice.getMac();
            String address = scanDevice.getMac();
            String name = scanDevice.getName();
            QLog.i("扫描到蓝牙Mac=" + mac + "，名称=" + name);
            byte[] broadcastData = scanDevice.getManufacturer_specific_data();
            // Advertisements whose manufacturer data is shorter than 23 bytes are dropped before
            // pk and dk are extracted from it.
            if (broadcastData.length < 23) {
                // 不符合广播数据长度
                QLog.i("扫描到蓝牙Mac=" + mac
                        + "厂商字段长度不够，过滤掉");
                return;
            }
            String pk = ManufacturerAnalysisUtils.getPk(broadcastData);
            String dk = ManufacturerAnalysisUtils.getDK(broadcastData);
            String currentChannelId;
            // The channel id joins pk and dk with an underscore. The case of dk depends on
            // DeviceUtil.isUpperCase, so the id matches the form used as keys in allPkDkMap.
            if (DeviceUtil.isUpperCase(scanDevice)) {
                currentChannelId = KeyJoiner.join(pk, "_")
                        .append(dk.toUpperCase()).toString();
            } else {
                currentChannelId = KeyJoiner.join(pk, "_")
                        .append(dk.toLowerCase()).toString();
            }
            QLog.e("startMultiChannel", "currentChannelId = " + currentChannelId);
            QLog.e("startMultiChannel", "allPkMap" + QuecGsonUtil.INSTANCE.gsonString(allPkDkMap));
            // Only channel ids registered through startMultiChannel are accepted; any other device
            // is ignored.
            QuecDeviceModel model = allPkDkMap.get(currentChannelId);
            if (model == null) {
                QLog.i("扫描到的改设备，不是我们需要的设备");
                return;
            }
            // 判断配网状态
            int bindStatus = ManufacturerAnalysisUtils.getBindStatus(broadcastData);
            // Bit value 4 of the bind status must be set. For example, a status of 5 passes and 3
            // is dropped as not provisioned.
            if ((bindStatus & 4) == 0) {
                QLog.i("蓝牙Mac=" + mac + "名称=" + name, " 表示未配网");
                return;
            }
            // 如果已经连接上了
            if (MultiConnectionBleServiceImpl.getInstance().isConnected(address)) {
                QLog.i("ble蓝牙设备已经连接上了，暂时不处理");
                return;
            }
            QLog.e("scanData", QuecGsonUtil.INSTANCE.gsonString(scanDeviceMap));
            // Only the first sighting of a channel id is kept. Later advertisements do not replace
            // it until the entry is removed by a connect failure, a login failure or a close.
            boolean containsKey = scanDeviceMap.containsKey(currentChannelId);
            if (!containsKey) {
                QLog.i("ble扫描到需要的设备" + currentChannelId + "开始连接。。。");
                scanDevice.setChannelId(currentChannelId);
                scanDeviceMap.put(currentChannelId, scanDevice);
            }
            // 为了防止多连接
            if (!hasConnect) {
                handleMultiConnectLogin();
            }
        }
    };

    /**
     * Registered models keyed by channel id. connectStatus is set to 1 when a connect starts and
     * to 2 after a successful login. Scanning stops only once every entry reaches 2.
     */
    private Map<String, QuecDeviceModel> allPkDkMap = new ConcurrentHashMap<>();

    private QuecBleChannelManager() {
    }

    /**
     * Double-checked lazy creation under the class lock.
     */
    public static QuecBleChannelManager getInstance() {
        if (instance == null) {
            synchronized (QuecBleChannelManager.class) {
                if (instance == null) {
                    instance = new QuecBleChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * A scan task is queued only when the BLE service reports that it is not already scanning, so
     * repeated calls do not stack up scans.
     */
    public void startScan() {
        if (!MultiConnectionBleServiceImpl.getInstance().isScanning()) {
            scanExecute.execute(new ChannelSwitchTask(this, 0));
        }
    }

    /**
     * Static entry point that starts the BLE scan and delivers each result to this manager's
     * scanCallBack.
     */
    public static void runStartScan(QuecBleChannelManager quecBleChannelManager) {
        QLog.i("startMultiChannel start scan  " + Thread.currentThread());
        MultiConnectionBleServiceImpl.getInstance().scan("", "", quecBleChannelManager.scanCallBack);
    }

    /**
     * Sets the guard before queueing, so advertisements arriving before the task runs do not queue
     * more runs.
     */
    private void handleMultiConnectLogin() {
        hasConnect = true;
        QLog.e("handleMultiConnectLogin", "1111111111");
        loginExecute.execute(new ChannelSwitchTask(this, 1));
    }

    /**
     * Static entry point that performs the connect run on the caller's thread.
     */
    public static void runMultiLogin(QuecBleChannelManager quecBleChannelManager) {
        QLog.e("handleMultiConnectLogin", "22222222");
        quecBleChannelManager.multiLogin();
    }

    public void setHandCloseBle(boolean handCloseBle) {
        this.handCloseBle = handCloseBle;
    }

    /**
     * Synchronized on the manager, like multiLogin and safeLogin, so connect setup and login setup
     * never interleave for two channels.
     */
    private synchronized void connectDevice(String channelId, String connectMacAddress) {
        MultiConnectionBleServiceImpl.getInstance().connectDevice(channelId, connectMacAddress, new IBleMultiCallBack() {
            @Override
            public void onConnect(String channelId, String address) {
                QLog.i(channelId + "ble蓝牙连接成功");
                // A successful connect leads straight into the notify and login handshake.
                safeLogin(channelId, address);
            }

            @Override
            public void onFail(String channelId, String address, Throwable exception) {
                QLog.i("蓝牙连接失败/断开，channelId=" + channelId + " mac地址=" + address);
                // Dropping the entry lets the next advertisement of this device be stored again
                // and retried.
                if (scanDeviceMap != null && scanDeviceMap.containsKey(channelId)) {
                    scanDeviceMap.remove(channelId);
                }
                MultiConnectionBleServiceImpl.getInstance().disConnect(address);
                callBackListener.onDisConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE);

            }
        });
    }

    /**
     * Connects at most one device per run: the first snapshot entry that has a model and no BLE
     * online bit. hasConnect is cleared when the run ends. It is also cleared by closeChannel,
     * closeChannelAll and cleanChannelData.
     */
    private synchronized void multiLogin() {
        if (scanDeviceMap.isEmpty()) {
            hasConnect = false;
            return;
        }
        stopBroadcast();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Iterates a copy so that onScan can keep adding entries while this run walks the list.
        ArrayList<ScanDevice> list = new ArrayList<>(scanDeviceMap.values());
        QLog.e("handleMultiConnectLogin", QuecGsonUtil.INSTANCE.gsonString(list));
        for (ScanDevice scanDevice : list) {
            String channelId = scanDevice.getChannelId();
            String address = scanDevice.getMac();
            QuecDeviceModel model = allPkDkMap.get(channelId);
            QLog.e("handleMultiConnectLogin", "33333333333");
            // 如果已经连接上了，不处理
            if (null == model || (model.getOnlineStatus() & QuecIotChannelTypeMask.getChannelTypeBle()) != 0) {
                continue;
            }
            QLog.e("handleMultiConnectLogin", "44444444444");
            model.setConnectStatus(1);
            connectDevice(channelId, address);
            // Only one connect is started per run; the remaining devices wait for a later
            // advertisement to queue another run.
            break;
        }
        hasConnect = false;
    }

    /**
     * Resets the channel's encoder and decoder, so a reconnect starts unencrypted until login
     * succeeds again. It then installs the login delegate, a disconnect listener and
     * notifications, in that order.
     */
    private synchronized void safeLogin(String channelId, String connectMacAddress) {
        encodeToolsMap.put(channelId, new EncodeTools());
        decodeToolsMap.put(channelId, new DecodeTools());
        loginDelegate = new IQuecChannelLoginDelegate() {

            @Override
            public void sendLogin(String channelId, String random) {
                String bindingKey = QuecConnectUtil.getBindingKey(allPkDkMap, channelId);
                QuecTtlvCommandModel quecTtlvCommandModel = CmdLoginModelBuilder.build(bindingKey, random);
                sendData(channelId, quecTtlvCommandModel);
            }

            @Override
            public void sendRandom(String channelId) {
                QuecTtlvCommandModel quecTtlvCommandModel = CmdRandomModelBuilder.build();
                sendData(channelId, quecTtlvCommandModel);
            }
        };
        // Reports a disconnect to the listener only for the exact status "DISCONNECTED"; empty and
        // other statuses are ignored.
        IConnectChange iConnectChange = status -> {
            QLog.e(TAG, "channelId " + channelId + "statw " + status);
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("DISCONNECTED")) {
                    callBackListener.onDisConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE);
                }
            }
        };
        MultiConnectionBleServiceImpl.getInstance().setiConnectChange(connectMacAddress, iConnectChange);
        // The random request is sent only after notifications are enabled, so the device's reply
        // can arrive on the same characteristic.
        MultiConnectionBleServiceImpl.getInstance().setNotify(channelId, connectMacAddress
                , "00009c40-0000-1000-8000-00805f9b34fb", new IMultiBleCallBack() {
                    @Override
                    public void onSuccess() {
                        loginDelegate.sendRandom(channelId);
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        QLog.i("蓝牙notify失败，channelId=" + channelId + " mac地址=" + connectMacAddress);
                        // On notify failure the device is dropped and disconnected, and the
                        // listener gets a failed connect.
                        scanDeviceMap.remove(channelId);
                        MultiConnectionBleServiceImpl.getInstance().disConnect(connectMacAddress);
                        callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE, false, "登录失败");
                    }
                }, new IFeedbackMultiCallBack() {
                    @Override
                    public void onFail(Throwable throwable) {
                        QLog.d("notify-content-failure:" + connectMacAddress + "---:"
                                + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void receiveData(String channelId, byte[] bytes) {
                        String s = StringUtils.bytesToHex(bytes, true);
                        QLog.d("notify-content-success:" + connectMacAddress + "---:"
                                + s);
                        try {
                            // Decode errors are caught and printed here, so a bad packet does not
                            // propagate into the BLE service's callback.
                            handleReceiveData(channelId, bytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Entry point for bytes received on a channel. Data is ignored until safeLogin has created the
     * channel's decoder.
     */
    public void handleReceiveData(String receiveCmdId, byte[] reciveData) {
        if (decodeToolsMap.isEmpty() || null == decodeToolsMap.get(receiveCmdId)) {
            return;
        }
        DecodeTools decodeTools = decodeToolsMap.get(receiveCmdId);
        if (null == decodeTools) {
            return;
        }
        // The decoder gathers packet slices and calls onSuccess once for each complete command.
        // The command number selects the branch.
        decodeTools.packetSlice(reciveData, new IParseDataListener() {
            @Override
            public void onProcessing(String s) {

            }

            @Override
            public void onSuccess(QuecTtlvCommandModel quecTtlvCommandModel) {
                // Random reply: the parsed value is stored on the model from
                // QuecConnectUtil.channelCheck and answered with the login command. A null random
                // or null model ends the handshake without a callback.
                if (quecTtlvCommandModel.getCmd() == 28723) {
                    // 随机数请求返回
                    String random = CmdRandomRespParser.parse(quecTtlvCommandModel);
                    if (null != random) {
                        QuecDeviceModel model = QuecConnectUtil.channelCheck(allPkDkMap, receiveCmdId);
                        if (null != model) {
                            model.setRandom(random);
                            connectDeviceMap.put(receiveCmdId, model);
                            loginDelegate.sendLogin(receiveCmdId, random);
                        }
                    }
                } else if (quecTtlvCommandModel.getCmd() == 28725) {
                    // Login reply: success needs both a positive parse and a listener; otherwise
                    // the failure branch runs.
                    if (CmdLoginRespParser.parse(quecTtlvCommandModel) && null != callBackListener) {
                        // 登录完成，设置对称加密
                        QuecDeviceModel quecDeviceModel = connectDeviceMap.get(receiveCmdId);
                        String bindingKey = quecDeviceModel.getBindingkey();
                        String random = quecDeviceModel.getRandom();
                        // Both directions use the same key, the Base64-decoded binding key, and
                        // the same IV, the random value from the first step, so the encoder and
                        // decoder stay symmetric.
                        byte[] decode = Base64.decode(bindingKey, Base64.DEFAULT);
                        EncodeTools encodeTools = encodeToolsMap.get(receiveCmdId);
                        encodeTools.setEncryptAesKey(decode);
                        encodeTools.setEncryptAesIV(random);
                        encodeTools.openEncryptSwitch();
                        decodeTools.setEncryptAesKey(decode);
                        decodeTools.setEncryptAesIV(random);
                        decodeTools.openEncryptSwitch();
                        allPkDkMap.get(receiveCmdId).setConnectStatus(2);
                        callBackListener.onConnect(receiveCmdId, QuecIotChannelType.QuecIotChannelTypeBLE, true, "");
                        // Scanning restarts so that other registered devices can still be found.
                        // startScan does nothing if a scan is already running.
                        startScan();
                        // For example, statuses 2, 2 and 1 leave the flag false and scanning
                        // continues. If the map is empty, the flag stays true and the scan is
                        // stopped.
                        boolean isAllConnection = true;
                        if (!allPkDkMap.isEmpty()) {
                            for (Map.Entry<String, QuecDeviceModel> modelEntry : allPkDkMap.entrySet()) {
                                if (modelEntry.getValue().getConnectStatus() != 2) {
                                    isAllConnection = false;
                                }
                            }
                        }
                        if (isAllConnection) {
                            // 所有设备都已连接，停止扫描
                            MultiConnectionBleServiceImpl.getInstance().stopScan();
                        }
                    } else {
                        // On a failed login the device is disconnected by its scanned MAC and its
                        // entry removed, so a later advertisement can retry it.
                        callBackListener.onConnect(receiveCmdId, QuecIotChannelType.QuecIotChannelTypeBLE, false, "登录失败");
                        if (null == scanDeviceMap && !scanDeviceMap.containsKey(receiveCmdId)) {
                            return;
                        } else {
                            ScanDevice scanDevice = scanDeviceMap.get(receiveCmdId);
                            // 断开当前的连接
                            if (null != scanDevice && scanDevice.getMac() != null && !scanDevice.getMac().isEmpty()) {
                                MultiConnectionBleServiceImpl.getInstance().disConnect(scanDeviceMap.get(receiveCmdId).getMac());
                            }
                            scanDeviceMap.remove(receiveCmdId);
                        }
                    }

                } else if (quecTtlvCommandModel.getCmd() == 28726) {
                    // Replies to data-point writes are converted with the write-response converter
                    // and forwarded like other data.
                    QuecIotDataPointsModel quecIotDataPointsModel = DataModelConvertUtil.ttlvCmdModel2IotDataPointModelWriteRes(receiveCmdId
                            , QuecIotChannelType.QuecIotChannelTypeWifi, quecTtlvCommandModel);
                    callBackListener.onData(receiveCmdId, QuecIotChannelType.QuecIotChannelTypeBLE, quecIotDataPointsModel);
                    QLog.i("QuecBleChanel", "收到设备物模型数据下发响应,暂时没做处理,channelId=" + QuecGsonUtil.INSTANCE.gsonString(quecIotDataPointsModel));
                } else {
                    // Every other command is treated as device data and forwarded to the listener.
                    QuecIotDataPointsModel quecIotDataPointsModel = DataModelConvertUtil.ttlvCmdModel2IotDataPointModel(receiveCmdId
                            , QuecIotChannelType.QuecIotChannelTypeBLE, quecTtlvCommandModel);
                    callBackListener.onData(receiveCmdId, QuecIotChannelType.QuecIotChannelTypeBLE, quecIotDataPointsModel);
                }
            }
        });
    }


    @Override
    public void startMultiChannel(Map<String, QuecDeviceModel> channelModelMap) {
        if (channelModelMap == null || channelModelMap.isEmpty()) {
            return;
        }
        QLog.i("startMultiChannel QuecBleChannelManager");
        allPkDkMap.putAll(channelModelMap);
        startScan();
    }

    @Override
    public void closeChannel(String channelId) {
        try {
            hasConnect = false;
            if (null != encodeToolsMap && !encodeToolsMap.isEmpty() && encodeToolsMap.containsKey(channelId)) {
                encodeToolsMap.remove(channelId);
            }
            if (null != decodeToolsMap && !decodeToolsMap.isEmpty() && decodeToolsMap.containsKey(channelId)) {
                decodeToolsMap.remove(channelId);
            }
            if (null != allPkDkMap && !allPkDkMap.isEmpty() && allPkDkMap.containsKey(channelId)) {
                allPkDkMap.remove(channelId);
            }

            ScanDevice scanDevice = scanDeviceMap.get(channelId);
            if (scanDevice != null) {
                String mac = scanDevice.getMac();
                MultiConnectionBleServiceImpl.getInstance().disConnect(mac);
                scanDeviceMap.remove(channelId);
                MultiConnectionBleServiceImpl.getInstance().stopScan();
            }
        } catch (Exception e) {
            QLog.i("关闭蓝牙 channelId=" + channelId + "异常" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            scanDeviceMap.remove(channelId);
        }
    }

    @Override
    public void closeChannelAll(Map<String, QuecDeviceModel> channelModelMap) {
        // The guard is reset even when the argument is null or empty, which otherwise returns
        // early.
        hasConnect = false;
        if (channelModelMap == null || channelModelMap.isEmpty()) {
            return;
        }
        try {
            // Codecs and registered models are cleared for every channel, not only the listed
            // ones.
            encodeToolsMap.clear();
            decodeToolsMap.clear();
            allPkDkMap.clear();
            for (Map.Entry<String, ScanDevice> entry : scanDeviceMap.entrySet()) {
                ScanDevice scanDevice = entry.getValue();
                // Only scanned devices whose channel id is in the argument are disconnected, but
                // scanDeviceMap is cleared entirely in the finally block.
                if (channelModelMap.containsKey(scanDevice.getChannelId())) {
                    String mac = scanDevice.getMac();
                    MultiConnectionBleServiceImpl.getInstance().disConnect(mac);
                }
            }
        } catch (Exception e) {
            QLog.i("关闭蓝牙异常" + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            scanDeviceMap.clear();
        }

    }

    @Override
    public void sendData(String channelId, QuecTtlvCommandModel ttlvCommandModel) {
        ScanDevice scanDevice = scanDeviceMap.get(channelId);
        if (scanDevice == null) {
            QLog.i("找不到channelId对应蓝牙通道");
            return;
        }
        String mac = scanDevice.getMac();
        EncodeResult encodeResult = encodeToolsMap.get(channelId)
                .startEncode(ttlvCommandModel, true);
        String payload = QuecHexStrBytesUtil.bytes2HexStr(encodeResult.getCmdData());
        // The write result is only logged; neither success nor failure is reported back to the
        // caller.
        MultiConnectionBleServiceImpl.getInstance().write(mac
                , "00009c40-0000-1000-8000-00805f9b34fb",
                encodeResult.getCmdData(), new IFeedbackCallBack() {
                    @Override
                    public void onFail(Throwable throwable) {
                        QLog.d("蓝牙mac:" + mac + "，uuid=" + "00009c40-0000-1000-8000-00805f9b34fb"
                                + "发送数据失败" + throwable.getLocalizedMessage() + "，cmd=" + ttlvCommandModel.getCmd() + "内容是=" + payload);
                    }

                    @Override
                    public void receiveData(byte[] bytes) {
                        QLog.d("蓝牙mac:" + mac + "，uuid=" + "00009c40-0000-1000-8000-00805f9b34fb"
                                + "发送数据成功，cmd=" + ttlvCommandModel.getCmd() + "内容是=" + payload);
                    }
                });
    }

    @Override
    public void stopBroadcast() {
        MultiConnectionBleServiceImpl.getInstance().stopScan();
    }

    /**
     * Initialises the BLE service with the application context. Call this before scanning.
     */
    public QuecBleChannelManager init(Context context) {
        this.context = context;
        MultiConnectionBleServiceImpl.getInstance().init(context.getApplicationContext());
        return instance;
    }


    /**
     * Returns the singleton so that the call can be chained after init.
     */
    public QuecBleChannelManager setCallbackListener(IQuecCallBackListener listener) {
        callBackListener = listener;
        return instance;
    }

    /**
     * Clears the listener and always returns null.
     */
    public IQuecCallBackListener removeCallbackListener() {
        callBackListener = null;
        return null;
    }

    /**
     * 清理通道关联的加解密工具及设备数据
     */
    @Override
    public void cleanChannelData(String channelId) {
        if (null != encodeToolsMap && !encodeToolsMap.isEmpty() && encodeToolsMap.containsKey(channelId)) {
            encodeToolsMap.remove(channelId);
        }
        if (null != decodeToolsMap && !decodeToolsMap.isEmpty() && decodeToolsMap.containsKey(channelId)) {
            decodeToolsMap.remove(channelId);
        }
        if (null != allPkDkMap && !allPkDkMap.isEmpty() && allPkDkMap.containsKey(channelId)) {
            allPkDkMap.remove(channelId);
        }
        if (scanDeviceMap.containsKey(channelId)) {
            scanDeviceMap.remove(channelId);
        }
        hasConnect = false;
    }

}
