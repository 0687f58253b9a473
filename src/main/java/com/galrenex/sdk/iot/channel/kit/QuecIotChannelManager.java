/*
 * Routes each IoT device over local Wi-Fi, Bluetooth LE or a WebSocket wide-area link, keyed by a
 * productKey_deviceKey channel id, and keeps each device's online bits in step with what the
 * transport managers report. startChannels and startChannel choose a transport from the device's
 * capability bitmask, the phone's current networks and the send mode, mark that transport as
 * connecting, hand the device to the matching transport singleton and schedule a timeout. Results
 * come back through the private callBackListener, which updates the online bits, the per-transport
 * maps and the connecting state before forwarding to the listener given to setCallbackListener.
 * Network changes rerun the selection for the tracked devices. For non-Matter devices, sendData
 * reads the online bits and sends on the first live transport, preferring Wi-Fi, then BLE, then
 * WS.
 */
package com.galrenex.sdk.iot.channel.kit;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.oem.config.utils.NetworkUtil;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.chanel.IQuecChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.QuecBleChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.QuecWifiChannelManager;
import com.galrenex.sdk.iot.channel.kit.chanel.QuecWsChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotDataSendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.monitor.QuecSendMonitor;
import com.galrenex.sdk.iot.channel.kit.util.BlePermissionCheckUtil;
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil;
import com.galrenex.sdk.iot.channel.kit.util.DeviceCapabilityUtil;
import com.galrenex.sdk.iot.channel.kit.util.IotNetworkUtil;
import com.galrenex.sdk.iot.channel.kit.util.NetworkChangedListener;
import com.galrenex.sdk.iot.channel.kit.util.OnChannelConnectingStateChange;
import com.galrenex.sdk.iot.channel.kit.util.QuecIotChannelConnectingStateManager;
import com.galrenex.sdk.iot.channel.kit.util.QuecIotChannelConnetingState;
import com.galrenex.sdk.iot.protocol.core.IotProtocolManager;
import com.galrenex.sdk.matter.api.MatterMeta;
import com.galrenex.sdk.matter.api.OnlineCallBack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import t5.ConnectionFunction;
import t5.FeedbackConsumer;

public class QuecIotChannelManager implements IQuecIotChanel {
    /**
     * Timeouts in milliseconds: BLE and WS attempts get 20 s, and FAILURE_CHANNEL_TIME_OUT (30 s)
     * is the delay used for the Wi-Fi timeout task.
     */
    private static final int FAILURE_BLE_CHANNEL_TIME_OUT = 20 * 1000;
    private static final int FAILURE_WS_CHANNEL_TIME_OUT = 20 * 1000;
    private static final int FAILURE_CHANNEL_TIME_OUT = 30 * 1000;

    /**
     * Outer listener set by setCallbackListener; it receives results after callBackListener has
     * applied them to the online bits and maps. Several paths below call it without a null check,
     * so it has to be set before channels start reporting.
     */
    private IQuecChannelManager.IQuecCallBackListener channelCallback;
    private Context context;
    /**
     * Last non-empty list given to startChannels. reConnect restarts from it and closeAllChannels
     * notifies from it, and closeAllChannels does not clear it.
     */
    private List<QuecDeviceModel> cacheModelList = new ArrayList<>();
    /**
     * Every device started here. The lookups by channel id (online bits, getDeviceModle,
     * closeChannel) scan it linearly and take the first match, and it survives closeAllChannels,
     * unlike allDeviceMap.
     */
    private Set<QuecDeviceModel> deviceModelSet = new HashSet<>();
    /**
     * Devices whose channel is live on each transport. The success paths of callBackListener fill
     * them, WS through the online push in onData, and getChannelType reads them in Wi-Fi, BLE, WS
     * order.
     */
    private Map<String, QuecDeviceModel> wsChannelDeviceMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> bleChannelDeviceMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> wifiChannelDeviceMap = new ConcurrentHashMap<>();
    /**
     * wifiCacheDeviceMap receives devices closed by closeWifiChannel. Each cache map is cleared
     * when onNetworkStateChanged sees its transport turn off.
     */
    private Map<String, QuecDeviceModel> wsCacheDeviceMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> bleCacheDeviceMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> wifiCacheDeviceMap = new ConcurrentHashMap<>();
    /**
     * closeBleDeviceMap is written when BLE disconnects. closeChannelDeviceMap collects devices
     * whose BLE failed or dropped or whose WS went offline, startCloseChannel restarts all of
     * them, and any successful connect removes the entry.
     */
    private Map<String, QuecDeviceModel> closeBleDeviceMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> closeChannelDeviceMap = new ConcurrentHashMap<>();
    private boolean isNetChangeRegister = false;
    /**
     * Pending BLE timeout tasks, kept so that a BLE success can cancel them through
     * removeBleFailTask; each task also removes itself when it runs.
     */
    private Queue<FailureBleChannelDeviceHandlerTask> bleTask = new ArrayDeque();
    private Map<String, QuecDeviceModel> wifiFailureMap = new ConcurrentHashMap<>();
    private Map<String, QuecDeviceModel> bleFailureMap = new ConcurrentHashMap<>();
    /**
     * Source of packet ids for TTLV sends; sendData keeps the values within 1..65534.
     */
    private AtomicInteger atomicPacketId = new AtomicInteger(0);
    private String oldWifiName = "";
    /**
     * A single thread runs the WS timeout tasks, with one WsTimeoutTask object per channel id held
     * in wstimeoutTasks.
     */
    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    private ConcurrentHashMap<String, WsTimeoutTask> wstimeoutTasks = new ConcurrentHashMap<>();
    /**
     * Tracks, per device, which transports are in the middle of connecting, as mask values, plus
     * the WebSocket subscription flag. Each start path sets its mask before connecting, and the
     * result, timeout and network-loss paths clear it; this is what blocks a second attempt on the
     * same transport.
     */
    private QuecIotChannelConnectingStateManager connectingStateManager = new QuecIotChannelConnectingStateManager();
    private static final String TAG = "QuecIotChannelManager";
    private static QuecIotChannelManager instance;
    /**
     * Created lazily by the first timeout scheduled on each timer. closeAllChannels cancels and
     * nulls them because a cancelled java.util.Timer refuses new tasks, so the next attempt builds
     * a fresh timer.
     */
    private Timer failureWifiChannelsTimer;
    private Timer failureBleChannelsTimer;

    /**
     * Timeout given to QuecSendMonitor for each send that goes out on a live transport.
     */
    private static final long SEND_DATA_TIME_OUT = 30 * 1000;
    private QuecWsChannelManager wsChannelManager;

    public ConnectionFunction matterService = (ConnectionFunction) FeedbackConsumer.getService();


    /**
     * The internal callBackListener is registered with the WS manager here, while the Wi-Fi and
     * BLE managers receive it each time a channel starts. allDeviceMap has no field initializer,
     * so this assignment has to stay in the constructor, ahead of any other use.
     */
    private QuecIotChannelManager() {
        wsChannelManager = QuecWsChannelManager.getInstance().setCallbackListener(callBackListener);
        // 线程安全的 HashMap
        allDeviceMap = new ConcurrentHashMap<>();
    }

    public IQuecChannelManager.IQuecCallBackListener removeCallbackListener() {
        this.channelCallback = null;
        return null;
    }

    /**
     * get instance
     *
     * @return QuecIotChannelManager
     */
    public static QuecIotChannelManager getInstance() {
        // Lazily creates the one shared instance, checking a second time inside the class lock so
        // that two threads racing on the first call build only one.
        if (instance == null) {
            synchronized (QuecIotChannelManager.class) {
                if (instance == null) {
                    instance = new QuecIotChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the channels whose transport is gone, then feeds every tracked device back through
     * startChannels so that each one picks a transport again for the new network state.
     */
    private synchronized void changeWifiChannel(boolean hasWifi, boolean hasMobile, boolean hasBle) {
        checkChannelToClose(hasWifi, hasMobile, hasBle);
        ArrayList<QuecDeviceModel> list = new ArrayList<>();
        list.addAll(deviceModelSet);
        startChannels(context, list);
    }

    /**
     * Reruns automatic selection for one device after its WS went offline. An id missing from
     * allDeviceMap yields a null model, and startChannel then only logs and returns.
     */
    private synchronized void changeWsChannelOne(String channelId) {
        QuecDeviceModel moudle = allDeviceMap.get(channelId);
        // 检查当前网络是否是WiFi
        boolean isWifi = IotNetworkUtil.isWiFi(context);
        startChannel(context, moudle, QuecIotDataSendMode.QuecIotDataSendModeAuto, isWifi);
    }

    /**
     * Registers for network changes once per instance. context must already be set, which
     * startChannels does before it calls here.
     */
    private void registerNetChangeListener() {
        if (isNetChangeRegister) {
            return;
        }
        isNetChangeRegister = true;
        NetworkChangedListener.getInstance().register(context, QuecIotChannelManager.this::onNetworkStateChanged);
    }


    /**
     * The flag values follow the log lines: 1 and 2 for Wi-Fi on and off, 3 and 4 for Bluetooth on
     * and off, 5 and 6 for cellular on and off; any other flag does nothing. The changed
     * transport's state comes from the flag and the other two come from a fresh read.
     */
    public void onNetworkStateChanged(int flag) {

        // 获取wifi情况
        boolean hasWifi = IotNetworkUtil.isWiFi(context);
        // 获取蓝牙情况
        boolean hasBle = IotNetworkUtil.isBle(context);
        // 获取移动网络情况
        boolean hasMobile = IotNetworkUtil.isMobile(context);
        QLog.e(TAG, "network state  hasBle " + hasBle + "  hasWifi " + hasWifi + " hasMobile " + hasMobile);
        switch (flag) {
            case 1:
                QLog.i("WIFI状态 :已经打开");
                changeWifiChannel(true, hasMobile, hasBle);
                break;
            case 2:
                QLog.i("WIFI状态: 已经关闭");
                changeWifiChannel(false, hasMobile, hasBle);
                wifiCacheDeviceMap.clear();
                break;
            case 3:
                QLog.i("蓝牙状态: 蓝牙已经打开");
                changeWifiChannel(hasWifi, hasMobile, hasBle);
                break;
            case 4:
                QLog.i("蓝牙状态: 蓝牙已经关闭");
                bleCacheDeviceMap.clear();
                changeWifiChannel(hasWifi, hasMobile, hasBle);
                break;
            case 5:
                QLog.i("3/4/5g: 已经打开");
                changeWifiChannel(hasWifi, true, hasBle);
                break;
            case 6:
                QLog.i("3/4/5g: 已经关闭");
                wsCacheDeviceMap.clear();
                changeWifiChannel(hasWifi, false, hasBle);
                break;
        }
    }

    /**
     * Caches the list, registers the network listener once, and adds devices whose connecting
     * state is 0 to the tracked set and allDeviceMap. It then restarts every entry of
     * allDeviceMap, including devices added by earlier calls.
     */
    @Override
    public synchronized void startChannels(Context context, List<QuecDeviceModel> deviceModels) {
        if (this.context == null) {
            this.context = context;
        }

        // A null or empty list returns before the cache is replaced, so reConnect keeps using the
        // previous list.
        if (deviceModels == null || deviceModels.isEmpty()) {
            return;
        }
        cacheModelList.clear();
        cacheModelList.addAll(deviceModels);

        QLog.i(TAG, "QuecIotChannelManager startChannels");
        //register net Statechange
        registerNetChangeListener();
        //filter modle
        List<QuecDeviceModel> autoConnectModels = new ArrayList<>();
        // A device with a non-zero connecting state is skipped here, so calling again during a
        // connect does not re-add it. It is still restarted below if allDeviceMap already holds
        // it.
        for (QuecDeviceModel quecDeviceModel : deviceModels) {
            int connectState = getDeviceConnectingState(quecDeviceModel);
            if (connectState == 0) {
                autoConnectModels.add(quecDeviceModel);
            }
        }
        deviceModelSet.addAll(autoConnectModels);

        for (QuecDeviceModel quecDeviceModel : autoConnectModels) {
            IotProtocolManager.getInstance().modifyMatterDevice(quecDeviceModel);
            String channelId = quecDeviceModel.getChannelId();
            allDeviceMap.put(channelId, quecDeviceModel);
        }

        // Loops over the whole map, not just autoConnectModels: each known device is reset to idle
        // and run through automatic selection, and the per-transport connecting checks inside
        // prevent duplicate connects.
        for (Map.Entry<String, QuecDeviceModel> entry : allDeviceMap.entrySet()) {
            QuecDeviceModel value = entry.getValue();
            value.setConnectStatus(0); // 连接状态为Idle
            startChannel(context, value, QuecIotDataSendMode.QuecIotDataSendModeAuto); // 初始化channel
        }
    }

    /**
     * Restarts from the list cached by the last non-empty startChannels call.
     */
    public void reConnect(Context context) {
        ArrayList<QuecDeviceModel> list = new ArrayList<>();
        list.addAll(cacheModelList);
        startChannels(context, list);
    }


    /**
     * Restarts every device parked in closeChannelDeviceMap in automatic mode.
     */
    private synchronized void startCloseChannel() {
        updateMultiChannel(closeChannelDeviceMap);
    }

    /**
     * start channel
     *
     * @param context   context
     * @param moudle    moudle
     * @param sendMode  sendMode
     * @param isWifiOn  isWifiOn
     */
    public synchronized void startChannel(Context context, QuecDeviceModel moudle, QuecIotDataSendMode sendMode, boolean isWifiOn) {
        // Chooses and starts a transport for one device. In automatic mode a WAN start is issued
        // first when the device is WAN-capable and not yet subscribed, and the rest is decided in
        // the asynchronous network-status callback. The routing reads the Wi-Fi state itself into
        // isWifi; isWifiOn only appears in the log line.
        if (this.context == null) {
            this.context = context;
        }
        if (moudle == null) {
            QLog.i(TAG, "startChannel quecDevicemodel is null");
            return;
        }

        if (moudle.getChannelId() == null) {
            QLog.i(TAG, "startChannel quecDevicemodel channelId is null");
            return;
        }

        String channelId = moudle.getChannelId();
        QLog.i(TAG,"startChannel channelId:" + channelId);
        // putIfAbsent keeps any model already registered for this id, so listener callbacks go on
        // updating that instance even when a different object is passed in here.
        allDeviceMap.putIfAbsent(channelId, moudle);
        deviceModelSet.add(moudle);
        moudle.setConnectStatus(0);
        int capabilitiesBitmask = moudle.getCapabilitiesBitmask();
        boolean isCellularOn = IotNetworkUtil.isMobile(context);
        boolean isBleOn = IotNetworkUtil.isBle(context);
        int onlineState = moudle.getOnlineStatus();
        // 当前是否连接WiFi
        boolean isWifi = IotNetworkUtil.isWiFi(context);
        QLog.i("wifi=" + isWifiOn + " mobile=" + isCellularOn + " isBleOpen=" + isBleOn + " capability=" + capabilitiesBitmask);
        if (onlineState > 0) { // 如果在线
            QLog.i("onlineState==1 在线 startChannel channelId :"+channelId);
        } else {
            QLog.i("onlineState==0 离线 startChannel channelId :"+channelId);
        }

        // This WAN start runs before the network check, and the automatic branch below may call
        // startWanChanel again; there the WS connecting mask blocks a second start, but another
        // timeout run is still scheduled.
        if (!isWebSocketSubscribe(moudle)) {
            if (sendMode == QuecIotDataSendMode.QuecIotDataSendModeAuto) {
                // 检查设备是否有广域网能力
                if (DeviceCapabilityUtil.isCapabilityWan(capabilitiesBitmask)) {
                    startWanChanel(moudle); // 启动广域网通道
                }
            }
        }

        // 检查当前网络是否可用
        NetworkUtil.getCurrentNetworkStatus((isAvailable) -> {
            // Runs when NetworkUtil reports availability. The capability, Bluetooth and Wi-Fi
            // values were captured before the call, so a change in between is not seen.
            if (isAvailable) {
                QLog.i("有网络，startChannel channelId :"+channelId);
            } else {
                QLog.i("无网络，startChannel channelId :"+channelId);
            }
            // 根据发送数据的模式进行处理
            switch (sendMode) {
                case QuecIotDataSendModeAuto:
                    // On Wi-Fi, automatic mode tries in this order: local Wi-Fi if capable; WAN if
                    // the network is available, WS is not subscribed and the device is
                    // WAN-capable; BLE if Bluetooth is on and capable; otherwise a BLE-typed
                    // failure. That failure goes through callBackListener, which clears the BLE
                    // bit, closes BLE and parks the device in closeChannelDeviceMap.
                    if (isWifi) {
                        // 检查设备是否有WiFi能力
                        if (DeviceCapabilityUtil.isCapabilityWifi(capabilitiesBitmask)) {
                            startWifiChannel(moudle); // 启动wifi通道
                        }
                        // 如果没有WiFi能力，但有数据网络、WebSocket未订阅并且设备有广域网能力
                        else if (isAvailable && !isWebSocketSubscribe(moudle)
                                && DeviceCapabilityUtil.isCapabilityWan(capabilitiesBitmask)) {
                            startWanChanel(moudle); // 启动广域网通道
                        }
                        // 如果设备支持蓝牙通信并且蓝牙已打开
                        else if (isBleOn && DeviceCapabilityUtil.isCapabilityBle(capabilitiesBitmask)) {
                            startBleChannel(moudle); // 启动蓝牙通道
                        }
                        // 默认情况（设备不支持任何通信方式或WiFi关闭）
                        else {
                            callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE, false,
                                    "wifi closed or device don`t have capability ");
                        }
                        
                    } else { // 如果WiFi未连接
                        // 如果有数据网络并且设备支持广域网，且WebSocket未订阅
                        if (isAvailable && DeviceCapabilityUtil.isCapabilityWan(capabilitiesBitmask) && !isWebSocketSubscribe(moudle)) {
                            // Without Wi-Fi, WAN comes first. The BLE attempt and the failure
                            // report apply only while onlineState is 0, so a device already online
                            // on some channel that cannot use WAN is left as it is.
                            startWanChanel(moudle); // 启动广域网通道
                        }
                        // 如果离线、设备支持蓝牙通信并且蓝牙已打开
                        else if (onlineState ==0 && isBleOn && DeviceCapabilityUtil.isCapabilityBle(capabilitiesBitmask)) {
                            startBleChannel(moudle); // 启动蓝牙通道
                        }
                        // 默认情况（设备不支持任何通信方式或WiFi关闭）
                        else if (onlineState ==0){
                            callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE, false,
                                    "wifi closed or device don`t have capability ");
                            
                        }
                    }
                    break;
                // Forced modes try only the named transport and report failure otherwise. The WS
                // and BLE failure reports here carry the Wi-Fi channel type, and forced WS mode
                // does not check the subscription flag.
                case QuecIotDataSendModeWifi:
                    // 如果WiFi开关是打开的并且设备支持WiFi
                    if (isWifi && DeviceCapabilityUtil.isCapabilityWifi(capabilitiesBitmask)) {
                        startWifiChannel(moudle); // 启动WiFi通道
                    } else {
                        // 默认情况（设备不支持WiFi）
                        callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false,
                                "wifi closed or device don`t have capability ");
                    }
                    break;
                case QuecIotDataSendModeWS:
                    // 如果有数据网络并且设备支持广域网
                    if (isAvailable && DeviceCapabilityUtil.isCapabilityWan(capabilitiesBitmask)) {
                        startWanChanel(moudle); // 启动广域网通道
                    } else {
                        // 默认情况（设备不支持广域网）
                        callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false,
                                "wifi closed or device don`t have capability ");
                    }
                    break;
                case QuecIotDataSendModeBLE:
                    // 如果设备支持蓝牙通信并且蓝牙已打开
                    if (isBleOn && DeviceCapabilityUtil.isCapabilityBle(capabilitiesBitmask)) {
                        startBleChannel(moudle); // 启动蓝牙通道
                    } else {
                        // 默认情况（设备不支持蓝牙）
                        callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false,
                                "wifi closed or device don`t have capability ");
                    }
                    break;
            }

        },QuecBaseApp.getInstance());

    }

    /**
     * Cancels both timeout timers, then resets and notifies the cached devices, closes every
     * transport, and clears the live maps and connecting state. deviceModelSet and cacheModelList
     * are kept, so reConnect can bring the same devices back. An exception stops the rest of the
     * teardown and is only printed.
     */
    @Override
    public void closeAllChannels() {
        QLog.e("closeAllChannels");
        try { // close channel
            if (failureWifiChannelsTimer != null) {
                failureWifiChannelsTimer.cancel();
                failureWifiChannelsTimer = null;
            }
            if (failureBleChannelsTimer != null) {
                failureBleChannelsTimer.cancel();
                failureBleChannelsTimer = null;
            }

            for (QuecDeviceModel deviceModel : cacheModelList) {

                deviceModel.setConnectStatus(0);
                // Skipped for devices whose online status is exactly 1. The report goes through
                // callBackListener, which still finds the device because allDeviceMap is cleared
                // only afterwards. Its Unknown-failure branch zeroes the online bits, the
                // subscription flag and the connecting masks.
                if (callBackListener != null && deviceModel.getOnlineStatus() != 1) {
                    callBackListener.onConnect(deviceModel.getChannelId(),
                            QuecIotChannelType.QuecIotChannelTypeUnknown, false, "断开所有通道");
                }
                connectingStateManager.resetConnectingState(deviceModel);

            }

            // The Wi-Fi and BLE managers receive the live maps before those maps are cleared
            // below.
            QuecWifiChannelManager.getInstance().closeChannelAll(wifiChannelDeviceMap);
            QuecBleChannelManager.getInstance().closeChannelAll(bleChannelDeviceMap);
            QuecWsChannelManager.getInstance().closeChannelAll();

            wifiChannelDeviceMap.clear();
            bleChannelDeviceMap.clear();
            wsChannelDeviceMap.clear();
            closeChannelDeviceMap.clear();
            wifiFailureMap.clear();
            allDeviceMap.clear();
            closeBleDeviceMap.clear();
            connectingStateManager.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes each live Wi-Fi channel. closeWifiChannel removes entries from wifiChannelDeviceMap
     * during this loop, which a ConcurrentHashMap iterator tolerates.
     */
    @Override
    public void closeWifiChannel() {
        for (QuecDeviceModel quecDeviceModel : wifiChannelDeviceMap.values()) {
            closeWifiChannel(quecDeviceModel);
        }
    }

    /**
     * Only the Wi-Fi and BLE types act. Any other channelType, or an id not in deviceModelSet,
     * does nothing.
     */
    @Override
    public void closeChannel(String channelId, int channelType) {
        QLog.e(TAG, "closeChannel " + channelId);
        QuecDeviceModel quecDeviceModel = null;
        for (QuecDeviceModel quecMode : deviceModelSet) {
            if (quecMode.getChannelId().equals(channelId)) {
                quecDeviceModel = quecMode;
                break;
            }
        }
        if (quecDeviceModel != null) {
            if (channelType == QuecIotChannelType.QuecIotChannelTypeWifi.getVal()) {
                closeWifiChannel(quecDeviceModel);
            }
            if (channelType == QuecIotChannelType.QuecIotChannelTypeBLE.getVal()) {
                closeBleChannel(quecDeviceModel);
            }
        }
    }

    /**
     * Returns 0 when Bluetooth is off, 1 when it is on without the permission that
     * BlePermissionCheckUtil checks, and 2 when it is on with that permission.
     */
    public int getBleState() {
        if (IotNetworkUtil.isBle(context)) {
            boolean has = BlePermissionCheckUtil.hasPermission(context);
            if (has) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean isWebSocketSubscribe(QuecDeviceModel device) {
        return connectingStateManager.isWebSocketSubscribe(device);
    }

    /**
     * Returns the online bitmask of the first tracked device with this id, or 0 when none matches,
     * so a 0 result covers both an unknown id and an offline device.
     */
    public int getOnlineState(String channelId) {
        int state = 0;
        for (QuecDeviceModel quecDeviceModel : deviceModelSet) {
            if (channelId.equals(quecDeviceModel.getChannelId())) {
                state = quecDeviceModel.getOnlineStatus();
                String productKey = channelId.substring(0, channelId.indexOf("_"));
                String deviceKey = channelId.substring(channelId.indexOf("_") + 1);
                FeedbackConsumer.getService();
                break;
            }
        }
        return state;
    }

    /**
     * True if any bit of state is set in the device's status. For example, status 3 with state 2
     * gives 3 & 2 = 2, so the result is true; it is false when no device matches.
     */
    public boolean hasOnlineState(String channelId, int state) {
        boolean has = false;
        for (QuecDeviceModel quecDeviceModel : deviceModelSet) {
            if (channelId.equals(quecDeviceModel.getChannelId())) {
                int onlineState = quecDeviceModel.getOnlineStatus();
                has = (onlineState & state) != 0;
                break;
            }
        }

        return has;
    }

    /**
     * ORs the bits into the device's status and returns the value read back, or 0 if no device
     * matches. For example, status 1 with state 8 becomes 9.
     */
    public int setOnlineState(String channelId, int state) {
        QLog.e(TAG, "channelId:" + channelId + "setOnlineState before:" + state);
        int mixState = 0;
        for (QuecDeviceModel quecDeviceModel : deviceModelSet) {
            if (channelId.equals(quecDeviceModel.getChannelId())) {
                mixState = quecDeviceModel.getOnlineStatus();
                QLog.e(TAG, "channelId:" + channelId + " setOnlineState mixState:" + (mixState | state));
                mixState = mixState | state;
                quecDeviceModel.setOnlineStatus(mixState);
                mixState = quecDeviceModel.getOnlineStatus();
                QLog.e(TAG, "channelId:" + channelId + " setOnlineState result:" + mixState);
                break;
            }
        }
        return mixState;
    }

    /**
     * Applies XOR only when at least one of the given bits is set, which clears a single-bit state
     * and leaves an already clear one alone. Example: status 9 and state 8 give 9 & 8 != 0, so 9 ^
     * 8 = 1, and removing 8 again from 1 keeps 1. Returns 0 when no device matches.
     */
    public int removeOnlineState(String channelId, int state) {
        int mixState = 0;
        for (QuecDeviceModel quecDeviceModel : deviceModelSet) {
            if (channelId.equals(quecDeviceModel.getChannelId())) {
                mixState = quecDeviceModel.getOnlineStatus();
                if ((mixState & state) != 0) {
                    mixState = mixState ^ state;
                    quecDeviceModel.setOnlineStatus(mixState);
                }
                mixState = quecDeviceModel.getOnlineStatus();
                QLog.e(TAG, "channelId:" + channelId + ":removeState mixState:" + mixState);
                break;
            }
        }
        return mixState;
    }


    /**
     * WAN counts as available when cellular or Wi-Fi is up. For each tracked device, a lost
     * transport gets its connecting mask cleared and, if its online bit was set, a failure report
     * through callBackListener that clears the bit; Wi-Fi and BLE channels are also closed at
     * their managers. Losing Wi-Fi clears the WS connecting mask too, even while cellular is up.
     */
    public void checkChannelToClose(boolean hasWifi, boolean hasMobile, boolean hasBle) {
        boolean hasWan = false;


        if (hasMobile || hasWifi) {
            hasWan = true;
        }
        for (QuecDeviceModel quecDeviceModel : deviceModelSet) {
            boolean isWsOnline = (quecDeviceModel.getOnlineStatus() & QuecIotChannelTypeMask.getChannelTypeWs()) == QuecIotChannelTypeMask.getChannelTypeWs();
            // This WS failure runs callBackListener's WS branch: the subscription flag goes off,
            // the timeout is stopped, the device leaves wsChannelDeviceMap and the outer listener
            // is told.
            if (!hasWan && isWsOnline) {
                callBackListener.onConnect(quecDeviceModel.getChannelId(),
                        QuecIotChannelType.QuecIotChannelTypeWS,
                        false,
                        "wifi 关闭"

                );
            }
            if (!hasWan) {
                connectingStateManager.clearSingleConnectingState(quecDeviceModel,
                        QuecIotChannelConnetingState.getConnectingStateMaskWs()
                );
            }
            boolean isWifiOnline = (quecDeviceModel.getOnlineStatus() & QuecIotChannelTypeMask.getChannelTypeWifi()) == QuecIotChannelTypeMask.getChannelTypeWifi();
            if (!hasWifi && isWifiOnline) {
                QuecWifiChannelManager.getInstance().closeChannel(quecDeviceModel.getChannelId());
                callBackListener.onConnect(quecDeviceModel.getChannelId(),
                        QuecIotChannelType.QuecIotChannelTypeWifi,
                        false,
                        "wifi 关闭"

                );
            }

            if (!hasWifi) {
                connectingStateManager.clearSingleConnectingState(quecDeviceModel,
                        QuecIotChannelConnetingState.getConnectingStateMaskWs()
                );
                connectingStateManager.clearSingleConnectingState(quecDeviceModel,
                        QuecIotChannelConnetingState.getConnectingStateMaskWifi()
                );
            }
            boolean isBleOnline = (quecDeviceModel.getOnlineStatus() & QuecIotChannelTypeMask.getChannelTypeBle()) == QuecIotChannelTypeMask.getChannelTypeBle();
            if (!hasBle && isBleOnline) {
                QuecBleChannelManager.getInstance().closeChannel(quecDeviceModel.getChannelId());
                callBackListener.onConnect(quecDeviceModel.getChannelId(),
                        QuecIotChannelType.QuecIotChannelTypeBLE,
                        false,
                        "ble close"

                );
            }
            if (!hasBle) {
                connectingStateManager.clearSingleConnectingState(quecDeviceModel,
                        QuecIotChannelConnetingState.getConnectingStateMaskBle()
                );
            }
        }


    }


    /**
     * Cancels and dequeues every pending BLE timeout task whose model equals this one, so that a
     * timeout cannot later close a channel that has already connected.
     */
    public void removeBleFailTask(QuecDeviceModel moudle) {
        Iterator<FailureBleChannelDeviceHandlerTask> iterator = bleTask.iterator();
        while (iterator.hasNext()) {
            FailureBleChannelDeviceHandlerTask task = iterator.next();
            if (task.model.equals(moudle)) {
                QLog.i(TAG, "channelId:" + moudle.getChannelId() + " Ble Fail task cancel");
                task.cancel();
                iterator.remove();
            }
        }
    }

    /**
     * 仅蓝牙可用时，重新启动已关闭的通道
     */
    public void bleOnlyCheckReopen(String chanelId) {
        // Acts only when Bluetooth is the sole transport (no cellular and no Wi-Fi) and chanelId
        // is parked in closeChannelDeviceMap. It then restarts every parked device, not only
        // chanelId.
        if (context == null) {
            return;
        }

        if (closeChannelDeviceMap == null || closeChannelDeviceMap.isEmpty()) {
            return;
        }
        boolean hasCellular = IotNetworkUtil.isMobile(context);
        boolean hasWifi = IotNetworkUtil.isWiFi(context);
        boolean hasBle = IotNetworkUtil.isBle(context);
        if (hasCellular || hasWifi || !hasBle) {
            return;
        }

        if (closeChannelDeviceMap.containsKey(chanelId)) {
            startCloseChannel();
        }


    }

    /**
     * Reports the transport of a live channel by checking Wi-Fi, then BLE, then WS, so a device
     * live on two of them reports the first; returns null when none holds the id.
     */
    @Override
    public QuecIotChannelType getChannelType(String channelId) {
        if (wifiChannelDeviceMap.containsKey(channelId)) {
            return QuecIotChannelType.QuecIotChannelTypeWifi;
        } else if (bleChannelDeviceMap.containsKey(channelId)) {
            return QuecIotChannelType.QuecIotChannelTypeBLE;
        } else if (wsChannelDeviceMap.containsKey(channelId)) {
            return QuecIotChannelType.QuecIotChannelTypeWS;
        }

        return null;
    }


    @Override
    public void setConnectingStateListener(
            QuecDeviceModel model,
            OnChannelConnectingStateChange callback
    ) {
        // A null model is ignored.
        if (model != null) {
            connectingStateManager.setDeviceModuleAndStateListener(model, callback);
        }

    }

    @Override
    public void removeConnectingStateListener(
            QuecDeviceModel model,
            OnChannelConnectingStateChange callback
    ) {
        connectingStateManager.removeConnectingStateListener(model, callback);
    }

    @Override
    public int getDeviceConnectingState(QuecDeviceModel model) {
        return connectingStateManager.getConnectingState(model);
    }


    /**
     * Resets each device to idle and runs automatic selection. startChannel takes the same lock
     * again, which a Java monitor allows for the thread that already holds it.
     */
    private synchronized void updateMultiChannel(Map<String, QuecDeviceModel> toStartDeviceMap) {
        if (toStartDeviceMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, QuecDeviceModel> entry : toStartDeviceMap.entrySet()) {
            QuecDeviceModel value = entry.getValue();
            value.setConnectStatus(0); // 连接状态为Idle
            startChannel(context, value, QuecIotDataSendMode.QuecIotDataSendModeAuto); // 初始化channel
        }
    }

    private void startAllChannelFailure(QuecDeviceModel moudle) {
        connectingStateManager.resetConnectingState(moudle);
        moudle.setConnectStatus(0);//连接状态为Idle
        closeChannelDeviceMap.put(moudle.getChannelId(), moudle);
        String info = "网络未开启或者设备能力有限,通道建立失败";
        channelCallback.onBleClose(moudle.getChannelId());
        channelCallback.onConnect(moudle.getChannelId(),
                QuecIotChannelType.QuecIotChannelTypeUnknown,
                false,
                info);
        QLog.i(info);


    }

    /**
     * Moves the device from the live Wi-Fi map to wifiCacheDeviceMap, closes the channel, clears
     * the Wi-Fi bit and tells the outer listener directly with the Unknown type. Because
     * callBackListener is bypassed, its Unknown branch, which zeroes all online bits, does not
     * run.
     */
    private void closeWifiChannel(QuecDeviceModel moudle) {
        moudle.setConnectStatus(0);//连接状态为Idle
        wifiChannelDeviceMap.remove(moudle.getChannelId());
        wifiCacheDeviceMap.put(moudle.getChannelId(), moudle);
        QuecWifiChannelManager.getInstance().closeChannel(moudle.getChannelId());
        removeOnlineState(moudle.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWifi());

        if (channelCallback != null) {

            String info = "网络未开启或者设备能力有限,通道建立失败";
            channelCallback.onConnect(moudle.getChannelId(),
                    QuecIotChannelType.QuecIotChannelTypeUnknown,
                    false,
                    info);
        }
    }

    /**
     * Unlike closeWifiChannel, this method does not itself change bleChannelDeviceMap, the BLE
     * online bit or any listener.
     */
    private void closeBleChannel(QuecDeviceModel moudle) {
        moudle.setConnectStatus(0);//连接状态为Idle
        QuecBleChannelManager.getInstance().closeChannel(moudle.getChannelId());


    }

    /**
     * Linear search of deviceModelSet rather than allDeviceMap. After closeAllChannels the set
     * still finds devices that the map no longer holds.
     */
    private QuecDeviceModel getDeviceModle(String chenanelId) {
        QuecDeviceModel deviceModel = null;
        for (QuecDeviceModel model : deviceModelSet) {
            String key = model.getChannelId();
            if (key.equals(chenanelId)) {
                deviceModel = model;
                break;
            }
        }
        return deviceModel;
    }

    /**
     * Maps each channel id to the model instance that all listener paths update.
     * callBackListener.onConnect drops callbacks for ids missing from this map.
     */
    private Map<String, QuecDeviceModel> allDeviceMap;


    /**
     * ConnectionStateListener
     */
    OnlineCallBack onlineCallBack = new OnlineCallBack() {
        // Builds the channel id as productKey_deviceKey, the same form sendData splits at the
        // first underscore, and then sets or clears bit 8 of the online status. The outer listener
        // is told isSuccess true in both cases, so it has to read the online bits to tell online
        // from offline.
        @Override
        public void statusChanged(MatterMeta metaData) {
            // ProductKey_DeviceKey
            String key = metaData.productKey + "_" + metaData.deviceKey;
            // 判断是在线还是离线状态

            if (metaData.onlineStatus.isOnline) {
                setOnlineState(key, 8);
            } else {
                removeOnlineState(key, 8);
            }

            channelCallback.onConnect(key, QuecIotChannelType.QuecIotChannelTypeMatter, true, "");


        }


    };


    /**
     * Receives the results of all three transport managers and applies them before forwarding. It
     * updates the online bits, the connect status (2 connected, 0 idle, with 1 set while Wi-Fi
     * connects), the live maps, the connecting masks and the timeout tasks.
     */
    private final IQuecChannelManager.IQuecCallBackListener callBackListener = new IQuecChannelManager.IQuecCallBackListener() {


        @Override
        public void onConnect(String channelId, QuecIotChannelType channelType, boolean isSuccess, String errorDesc) {

            // Results for channel ids not in allDeviceMap, such as after closeAllChannels or
            // removeDeviceChannel, are ignored entirely.
            QuecDeviceModel deviceModle = allDeviceMap.get(channelId);
            if (deviceModle == null) return;
            switch (channelType) {
                case QuecIotChannelTypeBLE:
                    if (isSuccess) {
                        setOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                    } else {
                        removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                    }
                    break;
                case QuecIotChannelTypeWifi:
                    if (isSuccess) {
                        setOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                    } else {
                        removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                    }
                    break;
                // A WS success sets no bit here; the WS online bit is set only by the online push
                // handled in onData.
                case QuecIotChannelTypeWS:
                    if (!isSuccess) {
                        removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWs());
                    }
                    break;
                default:
                    break;


            }
            // WS results are not forwarded at this point. A WS failure is forwarded in the WS
            // branch below with its own fixed text, and a WS success is never forwarded from this
            // method.
            if (channelCallback != null) {
                if (channelType != QuecIotChannelType.QuecIotChannelTypeWS) {
                    QLog.e(TAG, "channelId:" + channelId + " channelType:" + channelType + " isSuccess:" + isSuccess);
                    channelCallback.onConnect(channelId, channelType, isSuccess, errorDesc);
                }
            }
            // Any success removes the device from the failure maps and from closeChannelDeviceMap,
            // so startCloseChannel will not restart it.
            if (isSuccess) {
                deviceModle.setConnectStatus(2);//连接状态为已连接
                if (wifiFailureMap.containsKey(channelId)) {
                    wifiFailureMap.remove(channelId);
                }
                if (bleFailureMap.containsKey(channelId)) {
                    bleFailureMap.remove(channelId);
                }
                if (closeChannelDeviceMap.containsKey(channelId)) {
                    closeChannelDeviceMap.remove(channelId);
                }


            } else {
                deviceModle.setConnectStatus(0);//连接状态为Idle
            }
            // For Wi-Fi the connecting mask is cleared on both outcomes, but only a success puts
            // the device in the live map; a failure leaves any earlier entry in
            // wifiChannelDeviceMap.
            if (channelType == QuecIotChannelType.QuecIotChannelTypeWifi) {
                if (isSuccess) {
                    connectingStateManager.clearSingleConnectingState(
                            deviceModle,
                            QuecIotChannelConnetingState.getConnectingStateMaskWifi()
                    );

                    wifiChannelDeviceMap.put(channelId, deviceModle);
                    QLog.i(TAG, "channelId:" + channelId + " wifi connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
                    if (wifiFailureMap.containsKey(channelId)) {
                        wifiFailureMap.remove(channelId);
                    }
                    return;
                }
                connectingStateManager.clearSingleConnectingState(
                        deviceModle,
                        QuecIotChannelConnetingState.getConnectingStateMaskWifi()
                );
                QLog.i(TAG, "channelId:" + channelId + " wifi connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeBLE) {

                // A BLE success cancels the pending 20 s timeout first, so it cannot close the
                // channel that has just connected.
                if (isSuccess) {

                    removeBleFailTask(deviceModle);
                    connectingStateManager.clearSingleConnectingState(
                            deviceModle,
                            QuecIotChannelConnetingState.getConnectingStateMaskBle()
                    );
                    QLog.i(TAG, "channelId:" + channelId + " ble connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
                    bleChannelDeviceMap.put(channelId, deviceModle);
                    if (wifiFailureMap.containsKey(channelId)) {
                        wifiFailureMap.remove(channelId);
                    }
                    return;
                }
                // A BLE failure also closes the channel at the manager and parks the device in
                // closeChannelDeviceMap, from which bleOnlyCheckReopen can restart it.
                connectingStateManager.clearSingleConnectingState(deviceModle,
                        QuecIotChannelConnetingState.getConnectingStateMaskBle());
                QuecBleChannelManager.getInstance().closeChannel(channelId);
                bleChannelDeviceMap.remove(channelId);
                closeChannelDeviceMap.put(channelId, deviceModle);
                QLog.i(TAG, "channelId:" + channelId + " ble connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeWS) {
                // A WS success sets the subscription flag, which later startChannel calls check
                // before starting WAN. It also stops the timeout so that it will not clear state.
                if (isSuccess) {
                    connectingStateManager.setWebSocketSubscribe(deviceModle, true);
                    stopWsTimeoutTask(deviceModle);
                    QLog.i(TAG, "channelId:" + channelId + " ws connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
                    if (wifiFailureMap.containsKey(channelId)) {
                        wifiFailureMap.remove(channelId);
                    }
                    return;
                }
                //close ws
                connectingStateManager.setWebSocketSubscribe(deviceModle, false);
                stopWsTimeoutTask(deviceModle);
                QLog.i(TAG, "channelId:" + channelId + " ws connectingState clear:" + connectingStateManager.getConnectingState(deviceModle));
                wsChannelDeviceMap.remove(channelId);
                if (channelCallback != null) {
                    channelCallback.onConnect(channelId,
                            channelType,
                            false,
                            "收到ws离线推送"
                    );
                }


            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeUnknown && !isSuccess) {
                // An Unknown-type failure, such as the one closeAllChannels sends, wipes all
                // online bits, the subscription flag and every connecting mask of the device.
                deviceModle.setOnlineStatus(0);
                connectingStateManager.setWebSocketSubscribe(deviceModle, false);
                connectingStateManager.resetConnectingState(deviceModle);
            }
        }

        @Override
        public void onBleClose(String channelId) {

        }

        // Ignored for an empty id and for types other than Wi-Fi and BLE.
        @Override
        public void onDisConnect(String channelId, QuecIotChannelType type) {
            if (TextUtils.isEmpty(channelId)) return;
            // On a Wi-Fi drop the bit is cleared and the outer listener is told, even if the
            // device is unknown. A known device then goes through automatic selection again at
            // once, which may pick WAN or BLE when Wi-Fi is gone.
            if (type == QuecIotChannelType.QuecIotChannelTypeWifi) {
                QLog.i(TAG, "disconnect channelId:" + channelId + " channelType:wifi");
                QuecDeviceModel deviceModel = allDeviceMap.get(channelId);
                // 移除在线状态
                removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                channelCallback.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false, "wifi通道断开");
                boolean isWiFi = IotNetworkUtil.isWiFi(QuecIotChannelManager.this.context);
                if (deviceModel == null) return;
                QuecIotChannelManager.this.startChannel(QuecIotChannelManager.this.context, deviceModel, QuecIotDataSendMode.QuecIotDataSendModeAuto, isWiFi);
            } else if (type == QuecIotChannelType.QuecIotChannelTypeBLE) {
                // On a BLE drop the device is looked up in deviceModelSet and is not restarted
                // here. It is parked in both closed maps, so bleOnlyCheckReopen or
                // startCloseChannel can restart it later.
                QLog.i(TAG, "disconnect channelId:" + channelId + " channelType:ble");
                QuecDeviceModel deviceModel = getDeviceModle(channelId);
                if (deviceModel == null) return;
                QuecBleChannelManager.getInstance().cleanChannelData(channelId); // 清除sdk蓝牙通道的业务数据
                // 移除在线状态
                removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                bleChannelDeviceMap.remove(channelId); // 清除app层蓝牙通道的数据
                closeBleDeviceMap.put(channelId, deviceModel);
                closeChannelDeviceMap.put(channelId, deviceModel);
                channelCallback.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE, false, "蓝牙通道断开");

            }


        }

        // Wi-Fi and BLE data are dropped unless that transport's online bit is set. Ack data goes
        // to QuecSendMonitor, where sendData registered a monitor per packet, and anything else
        // goes to the outer listener.
        @Override
        public void onData(String channelId, QuecIotChannelType channelType, QuecIotDataPointsModel dataModel) {

            if (channelType == QuecIotChannelType.QuecIotChannelTypeWifi) {
                boolean hasState = hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWifi());
                if (!hasState) return;
                if (dataModel.ackData != null) {// ack 消息
                    QuecSendMonitor.getInstance().handleWifiBleMessage(channelId, dataModel.ackData);
                } else { //业务推送
                    channelCallback.onData(channelId, channelType, dataModel);
                }
            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeBLE) {
                boolean hasState = hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeBle());
                if (!hasState) return;
                if (dataModel.ackData != null) {// ack 消息
                    QuecSendMonitor.getInstance().handleWifiBleMessage(channelId, dataModel.ackData);
                } else { //业务推送
                    channelCallback.onData(channelId, channelType, dataModel);
                }
            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeWS) {

                JSONObject originData = dataModel.originData;

                // WS acks, marked by type SENDACK in the original JSON, go to both the protocol
                // layer and the send monitor without any online check.
                if (originData != null && originData.optString("type").equals("SENDACK")) {

                    String jsonString = originData.toString();
                    IotProtocolManager.getInstance().handleWsAckMessage(channelId, jsonString);
                    QuecSendMonitor.getInstance().handleWsAckMessage(channelId, jsonString);
                } else if (dataModel.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionONLINE) {
                    // WS online pushes drive the WS online bit: a value of "0" is handled as
                    // offline, as its log line says, and any other value as online.
                    JSONObject rawData = dataModel.rawData;
                    String onlineStatus = rawData.optString("value");
                    // Offline: the WS bit and connecting mask are cleared. If the device was live
                    // on WS, it is set idle, the listener is notified and the device is parked.
                    // changeWsChannelOne then selects a transport again. The entry stays in
                    // wsChannelDeviceMap.
                    if (onlineStatus.equals("0")) { // 模组下线推送
                        QLog.i("收到离线推送 channelId:" + channelId);
                        removeOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWs());
                        connectingStateManager.clearSingleConnectingState(allDeviceMap.get(channelId), QuecIotChannelConnetingState.getConnectingStateMaskWs());
                        if (wsChannelDeviceMap.containsKey(channelId)) {
                            allDeviceMap.get(channelId).setConnectStatus(0);
                            channelCallback.onConnect(channelId, channelType, false, "收到ws离线推送");
                            connectingStateManager.clearSingleConnectingState(allDeviceMap.get(channelId), QuecIotChannelConnetingState.getConnectingStateMaskWs());
                            QuecDeviceModel deviceModle = allDeviceMap.get(channelId);
                            closeChannelDeviceMap.put(channelId, deviceModle);
                        }
                        changeWsChannelOne(channelId);

                    } else {
                        QLog.i("收到在线推送 channelId:" + channelId);
                        // Online: the WS bit, the connected status, the live map entry and the
                        // cleared connecting mask all come from this push rather than from
                        // onConnect.
                        QuecDeviceModel deviceModle = allDeviceMap.get(channelId);

                        setOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWs()); //WS在线
                        channelCallback.onConnect(channelId, channelType, true, "ws online");
                        deviceModle.setConnectStatus(2);
                        wsChannelDeviceMap.put(channelId, deviceModle);
                        connectingStateManager.clearSingleConnectingState(allDeviceMap.get(channelId), QuecIotChannelConnetingState.getConnectingStateMaskWs());
                    }
                } else { //业务推送
                    // Other WS data is forwarded only while the WS online bit is set, whereas
                    // Matter data below is forwarded without any check.
                    boolean hasState = hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWs());
                    if (!hasState) return;

                    channelCallback.onData(channelId, channelType, dataModel);
                }
            } else if (channelType == QuecIotChannelType.QuecIotChannelTypeMatter) {
                // 处理Matter数据
                channelCallback.onData(channelId, channelType, dataModel);
            }


        }
    };


    /**
     * Turns off the task's clearing before removing it from the executor, so if it still runs it
     * only drops itself from wstimeoutTasks; its map entry stays until then.
     */
    public void stopWsTimeoutTask(QuecDeviceModel deviceModel) {
        WsTimeoutTask wsTimeoutTask = wstimeoutTasks.get(deviceModel.getChannelId());
        if (wsTimeoutTask != null) {
            wsTimeoutTask.needClearState(false);
            scheduledThreadPoolExecutor.remove(wsTimeoutTask);
        }

    }


    /**
     * Matter devices go to IotProtocolManager, and sending ends here when it reports them handled.
     * Otherwise the data becomes a TTLV command with a fresh packet id. Any exception is printed
     * and the callback is never called, including the StringIndexOutOfBoundsException from
     * substring when channelId has no underscore.
     */
    @Override
    public void sendData(String channelId, int transparentType, List<QuecIotDataPointsModel.DataModel> dataList, QuecIotChannelExtraData channelExtraData, IotResultCallback callback) {
        try {
            String productKey = channelId.substring(0, channelId.indexOf("_"));
            String deviceKey = channelId.substring(channelId.indexOf("_") + 1);
            // Matter 设备由协议层发送
            if (IotProtocolManager.getInstance().sendMatterData(callBackListener, callback, channelExtraData,
                    getDeviceModle(channelId), transparentType, dataList)) {
                return;
            }

            // Ids run from 1 to 65534. When the counter reaches 65535 it is reset to 0 and the
            // next value, 1, is used; for example, a counter at 65534 yields 65535, which becomes
            // 1.
            int packetID = atomicPacketId.addAndGet(1);
            if (packetID >= 65535) {
                atomicPacketId.set(0);
                packetID = atomicPacketId.addAndGet(1);
            }
            QuecTtlvCommandModel commandModel = DataModelConvertUtil.toTTLVModel(transparentType, dataList);
            // A null conversion returns without calling back, so the callback never receives a
            // result.
            if (commandModel == null) return;
            commandModel.setPacketID(packetID);

            if (hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWifi())) {
                QuecSendMonitor.getInstance().createSendMonitor(channelId, packetID, SEND_DATA_TIME_OUT, callback);

                QuecWifiChannelManager.getInstance().sendData(channelId, commandModel);
            } else if (hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeBle())) {
                QuecSendMonitor.getInstance().createSendMonitor(channelId, packetID, SEND_DATA_TIME_OUT, callback);
                QuecBleChannelManager.getInstance().sendData(channelId, commandModel);
            } else if (hasOnlineState(channelId, QuecIotChannelTypeMask.getChannelTypeWs())) {
                // Cached or JSON sends are tracked under the caller's msgId and sent as the raw
                // data list. Other WS sends use the TTLV command and its packet id.
                if (channelExtraData != null
                        && (channelExtraData.getCacheTime() > 0 || channelExtraData.isSendJson()
                )
                ) { // 缓存、定时上报模式
                    QuecSendMonitor.getInstance().createSendMonitor(channelId, channelExtraData.getMsgId(), SEND_DATA_TIME_OUT, callback);
                    QuecWsChannelManager.getInstance().sendData(channelId, transparentType, dataList, channelExtraData);
                } else {
                    // 正常业务的话，异步
                    QuecSendMonitor.getInstance().createSendMonitor(channelId, packetID, SEND_DATA_TIME_OUT, callback);
                    QuecWsChannelManager.getInstance().sendData(channelId, commandModel);
                }
            } else { // 离线
                // With no live transport nothing is sent. A monitor with a 1 ms timeout is
                // registered, which leaves the callback to QuecSendMonitor's timeout handling
                // almost at once.
                QuecSendMonitor.getInstance().createSendMonitor(channelId, packetID, 1L, callback);
            }
        } catch (Exception e) {
            QLog.i("sendData QuecIotChannelManager Exception");
            e.printStackTrace();
        }


    }


    /**
     * Reads the Wi-Fi state at call time and delegates to the four-argument form.
     */
    @Override
    public void startChannel(Context context, QuecDeviceModel moudle, QuecIotDataSendMode sendMode) {
        startChannel(context, moudle, sendMode, IotNetworkUtil.isWiFi(context));

    }

    /**
     * Fires 20 s after a BLE start and acts only if the device is still connecting on BLE. It then
     * closes the channel and reports a BLE timeout through callBackListener, whose failure branch
     * parks the device in closeChannelDeviceMap. It removes itself from bleTask in every case.
     */
    public class FailureBleChannelDeviceHandlerTask extends TimerTask {
        QuecDeviceModel model;

        public FailureBleChannelDeviceHandlerTask(QuecDeviceModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            QLog.i("20s内，ble连接失败，进入close channelId:" + model.getChannelId() + " currentConnectingState:" + connectingStateManager.getConnectingState(model));
            if (model != null && connectingStateManager.hasConnectingState(model, QuecIotChannelConnetingState.getConnectingStateMaskBle())) {
                String channelId = model.getChannelId();
                connectingStateManager.clearSingleConnectingState(model, QuecIotChannelConnetingState.getConnectingStateMaskBle());

                QuecBleChannelManager.getInstance().closeChannel(channelId);
                callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeBLE, false,
                        "蓝牙连接超时");
            }
            if (model != null) {
                bleTask.remove(this);
            }


        }
    }

    /**
     * Fires 30 s after a Wi-Fi start. Because Wi-Fi tasks are not cancelled on success, it returns
     * at once when the Wi-Fi connecting mask has already been cleared.
     */
    public class FailureWifiChannelDeviceHandlerTask extends TimerTask {
        QuecDeviceModel model;

        public FailureWifiChannelDeviceHandlerTask(QuecDeviceModel model) {
            this.model = model;
        }

        @Override
        public void run() {

            QLog.i("wifi 连接失败，不在一个局域网，开始ws/ble channelId:" + model.getChannelId() + " currentConnectingState:" + connectingStateManager.getConnectingState(model));
            if (model == null || !connectingStateManager.hasConnectingState(model, QuecIotChannelConnetingState.getConnectingStateMaskWifi())) {
                return;
            }


            String channelId = model.getChannelId();
            QuecWifiChannelManager.getInstance().closeChannel(channelId);
            model.setConnectStatus(0);//连接状态, wifi 下 为 Idle
            QLog.i("wifi连接失败，timeout channelId:" + channelId);
            QLog.i(TAG, "currentConnectingState before:" + connectingStateManager.getConnectingState(model) + " channelId:" + channelId);
            connectingStateManager.clearSingleConnectingState(model, QuecIotChannelConnetingState.getConnectingStateMaskWifi());
            QLog.i(TAG, "currentConnectingState after:" + connectingStateManager.getConnectingState(model) + " channelId:" + channelId);
            boolean hasBle = IotNetworkUtil.isBle(context);
            // && binds tighter than ||, so a Wi-Fi timeout is reported when the device is
            // WS-subscribed with some online bit set, or when Bluetooth is off; otherwise BLE is
            // tried. Example: subscribed, online status 0, Bluetooth on gives false || false, so
            // BLE starts.
            if (isWebSocketSubscribe(model) && getOnlineState(channelId) != 0 || !hasBle) {
                callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWifi, false,
                        "wifi通道超时");
                return;
            }
            //如果蓝牙已打开，就启动蓝牙
            QLog.i(TAG, channelId  + ":wifi 失败，startChannel ble channelId:" + channelId);
            // Forced BLE mode, so no WAN or Wi-Fi retry happens from here.
            startChannel(context, model, QuecIotDataSendMode.QuecIotDataSendModeBLE);

        }
    }

    /**
     * Starts BLE only when it is neither connecting nor online. The lock is on the String object
     * returned by getChannelId, so it only serialises callers that hold that same object.
     */
    private void startBleChannel(QuecDeviceModel moudle) {
        QLog.i(TAG, "ble connectingState:" + connectingStateManager.getConnectingState(moudle) + " channelId:" + moudle.getChannelId());
        boolean hasOnlineState = hasOnlineState(moudle.getChannelId(), QuecIotChannelTypeMask.getChannelTypeBle());
        synchronized (moudle.getChannelId()) {
            // 蓝牙未在连接中且不在线时才启动
            if (!connectingStateManager.hasConnectingState(moudle, QuecIotChannelConnetingState.getConnectingStateMaskBle())
                    && !hasOnlineState) {
                moudle.setChannelType(QuecIotChannelType.QuecIotChannelTypeBLE.getVal());
                startMultiBleChannel(moudle);
            }
        }
    }

    /**
     * The connecting mask is set before the manager starts, so a re-entrant start sees it and
     * skips; the manager gets a one-entry map. Unlike the Wi-Fi path, the connect status is not
     * set to 1 here.
     */
    private void startMultiBleChannel(QuecDeviceModel moudle) {
        String channelId = moudle.getChannelId();
        HashMap<String, QuecDeviceModel> connectDevicesMap = new HashMap<>();
        connectDevicesMap.put(channelId, moudle);
        connectingStateManager.setCurrentState(moudle, QuecIotChannelConnetingState.getConnectingStateMaskBle());
        QuecBleChannelManager.getInstance().init(context).setCallbackListener(callBackListener).startMultiChannel(connectDevicesMap);
        try {
            // 20s超时
            startFailureBleChannelHandlerTask(moudle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task is queued in bleTask so that a BLE success can cancel it before its 20 s run.
     */
    private void startFailureBleChannelHandlerTask(QuecDeviceModel moudle) {
        FailureBleChannelDeviceHandlerTask task = new FailureBleChannelDeviceHandlerTask(moudle);
        if (failureBleChannelsTimer == null) {
            failureBleChannelsTimer = new Timer();
        }
        bleTask.offer(task);
        failureBleChannelsTimer.schedule(task, FAILURE_BLE_CHANNEL_TIME_OUT);
    }

    /**
     * Same guard as startBleChannel, applied to Wi-Fi.
     */
    private void startWifiChannel(QuecDeviceModel moudle) {
        QLog.i(TAG, "wifi connectingState " + connectingStateManager.getConnectingState(moudle) + " channelId:" + moudle.getChannelId());
        boolean hasOnlineState = hasOnlineState(moudle.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWifi());
        synchronized (moudle.getChannelId()) {
            // wifi未在连接中且不在线时才启动
            if (!connectingStateManager.hasConnectingState(moudle, QuecIotChannelConnetingState.getConnectingStateMaskWifi())
                    && !hasOnlineState) {
                startMultiWifiChannel(moudle);
            }
        }
    }

    /**
     * Sets the Wi-Fi connecting mask and connect status 1 before starting, then arms the 30 s
     * timeout.
     */
    private void startMultiWifiChannel(QuecDeviceModel moudle) {
        connectingStateManager.setCurrentState(moudle, QuecIotChannelConnetingState.getConnectingStateMaskWifi());
        moudle.setChannelType(QuecIotChannelType.QuecIotChannelTypeWifi.getVal());
        moudle.setConnectStatus(1);
        HashMap<String, QuecDeviceModel> connectDevicesMap = new HashMap<>();
        connectDevicesMap.put(moudle.getChannelId(), moudle);
        QLog.i(TAG, " set wifi connectingState:" + connectingStateManager.getConnectingState(moudle) + " channelId:" + moudle.getChannelId());
        QLog.i(TAG, " set wifi connectingState after:" + connectingStateManager.getConnectingState(moudle) + " channelId:" + moudle.getChannelId());
        QuecWifiChannelManager.getInstance().init(context).setCallbackListener(callBackListener).startMultiChannel(connectDevicesMap);
        try {
            // 30s超时
            startFailureWifiChannelHandlerTask(moudle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task is not kept anywhere and always runs; it checks the connecting mask itself when it
     * fires.
     */
    private void startFailureWifiChannelHandlerTask(QuecDeviceModel moudle) {
        FailureWifiChannelDeviceHandlerTask task = new FailureWifiChannelDeviceHandlerTask(moudle);
        if (failureWifiChannelsTimer == null) {
            failureWifiChannelsTimer = new Timer();
        }
        failureWifiChannelsTimer.schedule(task, FAILURE_CHANNEL_TIME_OUT);
    }

    /**
     * 启动广域网通道
     *
     * @param model
     */
    private void startWanChanel(QuecDeviceModel model) {

        // With neither cellular nor Wi-Fi, a WS failure goes straight to the outer listener and no
        // state changes.
        if (!IotNetworkUtil.isMobile(context) && !IotNetworkUtil.isWiFi(context)) {//如果网络没开
            QLog.e(TAG,"current network is not available dont start wan");
            if (channelCallback != null) {
                channelCallback.onConnect(model.getChannelId(), QuecIotChannelType.QuecIotChannelTypeWS, false, "");
            }
            return;


        }
        // 启动 任务
        // 20s超时
        startScheduleWsFailTask(model);
        QLog.w(TAG, "ws connectingState:" + connectingStateManager.getConnectingState(model) + " channelId:" + model.getChannelId());
        // The timeout above is scheduled on every call, but the manager starts only when no WS
        // connect is already in progress.
        if (!connectingStateManager.hasConnectingState(
                model,
                QuecIotChannelConnetingState.getConnectingStateMaskWs()
        )) {
            connectingStateManager.setCurrentState(model, QuecIotChannelConnetingState.getConnectingStateMaskWs());

            HashMap<String, QuecDeviceModel> connectDevicesMap = new HashMap<>(); // 传入的是对应的 新增加的设备
            connectDevicesMap.put(model.getChannelId(), model);
            QLog.i(TAG, "ws connectingState  startWanChanel channelId:" + model.getChannelId());
            wsChannelManager.startMultiChannel(connectDevicesMap);
        }

    }

    /**
     * 处理当前模组的超时状态
     *
     * @param model
     */

    public void startScheduleWsFailTask(QuecDeviceModel model) {
        // One task object per channel id is reused. Each call schedules another run of it after 20
        // s, and the first run removes it from the map.
        WsTimeoutTask obj = wstimeoutTasks.get(model.getChannelId());
        if (obj == null) {
            obj = new WsTimeoutTask(model, connectingStateManager);
            wstimeoutTasks.put(model.getChannelId(), obj);
        }
        scheduledThreadPoolExecutor.schedule(
                obj, FAILURE_WS_CHANNEL_TIME_OUT, TimeUnit.MILLISECONDS);

    }

    /**
     * Drops the device from the tracked set, the cached list, the connecting state and every map,
     * and closes each transport it was live on. Pending BLE and WS timeout tasks stay scheduled.
     */
    public void removeDeviceChannel(String channelId) {
        // allDeviceMap set list map 要删掉相关设备 state map 也要删掉对应通道
        try {
            QuecDeviceModel findModel = null;
            for (QuecDeviceModel model : deviceModelSet) {
                if (model.getChannelId().equals(channelId)) {
                    findModel = model;
                    break;
                }
            }

            if (findModel != null) {
                deviceModelSet.remove(findModel);
                cacheModelList.remove(findModel);
                connectingStateManager.remove(findModel);
            }

            if (wifiChannelDeviceMap.containsKey(channelId)) {
                wifiChannelDeviceMap.remove(channelId);
                QuecWifiChannelManager.getInstance().closeChannel(channelId);
            }
            if (wsChannelDeviceMap.containsKey(channelId)) {
                wsChannelDeviceMap.remove(channelId);
                QuecWsChannelManager.getInstance().closeChannel(channelId);
            }
            if (bleChannelDeviceMap.containsKey(channelId)) {
                bleChannelDeviceMap.remove(channelId);
                QuecBleChannelManager.getInstance().closeChannel(channelId);
            }
            if (closeChannelDeviceMap.containsKey(channelId)) {
                closeChannelDeviceMap.remove(channelId);
            }
            if (wifiFailureMap.containsKey(channelId)) {
                wifiFailureMap.remove(channelId);
            }

            if (allDeviceMap.containsKey(channelId)) {
                allDeviceMap.remove(channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the shared instance so that calls can be chained.
     */
    public QuecIotChannelManager setCallbackListener(IQuecChannelManager.IQuecCallBackListener listener) {
        this.channelCallback = listener;
        return instance;
    }


    /**
     * wsTimeoutTask
     */
    public class WsTimeoutTask implements Runnable {
        /**
         * Runs 20 s after a WAN start. While needClear is true and the device is not yet
         * subscribed, it clears the WS connecting mask and the WS online bit so that a later start
         * can try again. It removes its map entry in every case.
         */
        private QuecDeviceModel model;
        private QuecIotChannelConnectingStateManager manager;
        /**
         * Set to false by stopWsTimeoutTask once a WS result arrives.
         */
        private Boolean needClear = true;

        public WsTimeoutTask(QuecDeviceModel model, QuecIotChannelConnectingStateManager manager) {
            super();
            this.model = model;
            this.manager = manager;
        }


        public void needClearState(boolean canClear) {
            this.needClear = canClear;
        }

        @Override
        public void run() {
            QLog.e(TAG, "ws task " + " run " + " channelId:" + model.getChannelId());

            // manager is the same connectingStateManager that the outer isWebSocketSubscribe
            // reads.
            if (needClear && !isWebSocketSubscribe(model)) { // not subscribed yet
                QLog.e(TAG, "ws task run and clear " + " channelId:" + model.getChannelId());
                manager.clearSingleConnectingState(model, QuecIotChannelConnetingState.getConnectingStateMaskWs());
                removeOnlineState(model.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWs());
            }

            wstimeoutTasks.remove(model.getChannelId());
        }
    }


}
