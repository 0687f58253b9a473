/*
 * Keeps one MQTT connection for the logged-in user and routes each device's traffic through it.
 * connect reads the uid from MMKV and the token, installs a listener on the shared QuecMqttClient
 * and starts the connect. From then on the listener's callbacks drive the rest: a failure or drop
 * clears session state and starts a 3-second retry Timer, a token error triggers one user-info
 * query, and a successful connect cancels the timer. Per-device subscriptions live in
 * mqttDeviceMap, and each device's JSON or TTLV mode decides which bus topic is subscribed before
 * sending. Payloads from topics ending in "onl_" are cached and replayed to repeat subscribers.
 */
package com.galrenex.sdk.mqtt.channel;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.app.common.tools.utils.GlobalConfig;
import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetService;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.sdk.mqtt.channel.api.IQuecMqttChannelService;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttListener;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;
import com.galrenex.sdk.mqtt.channel.model.MqttDeviceModel;
import com.galrenex.sdk.mqtt.channel.mqtt.client.QuecConnectState;
import com.galrenex.sdk.mqtt.channel.mqtt.client.QuecMqttClient;
import com.galrenex.sdk.mqtt.channel.mqtt.cmd.MqttType;
import com.galrenex.sdk.mqtt.channel.utils.HexUtils;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class QuecMqttChannelManager implements IQuecMqttChannelService {

    private static String TAG = QuecMqttChannelManager.class.getSimpleName();

    /**
     * Non-null only while a retry schedule is running; it is set only in startReconnect and
     * stopReconnect, which are both synchronized on this instance.
     */
    private Timer timer;
    private QuecMqttClient quecMqttClient = new QuecMqttClient();
    /**
     * Devices subscribed in the current session, keyed by MqttDeviceModel.getKey(). sendMessage
     * and sendTtlvData silently drop data for a device missing here, and release empties the map
     * on every lost connection, so callers must subscribe again after a reconnect.
     */
    private ConcurrentHashMap<String, MqttDeviceModel> mqttDeviceMap = new ConcurrentHashMap<>();
    private QuecMqttListener quecMqttListener;

    /**
     * Last payload per online-state topic, keyed by the full topic string. Each newer message
     * overwrites it and release empties it, so a replay never spans a reconnect.
     */
    private ConcurrentHashMap<String, byte[]> onlineStateBufferMap = new ConcurrentHashMap<>();

    /**
     * Written by callers and by connect and read on the timer thread; volatile makes each write
     * visible to whichever thread runs the next check.
     */
    private volatile boolean isAutoReconnect = true;
    private int reconnectCount = 0;
    /**
     * Token refreshes since the last successful connect; onConnected resets it to 0. With
     * REFRESH_TOKEN_MAX at 1, a second token error in a row (count 2 > 1) stops retrying instead
     * of querying again.
     */
    private int refreshTokenCount = 0;
    private int REFRESH_TOKEN_MAX = 1;
    private static final long RECONNECT_INTERVAL_TIME = 3 * 1000L; //重连时间间隔

    /**
     * Set on every connect attempt before the token check, so it holds the stored uid even when
     * connect returns early; release resets it to null.
     */
    private String currUid = null;

    private QuecMqttChannelManager() {
    }

    /**
     * ManagerHolder is initialized on first access, so the instance is created lazily and only
     * once, and class-initialization locking gives concurrent first callers the same object.
     */
    public static QuecMqttChannelManager getInstance() {
        return ManagerHolder.mInstance;
    }

    public static class ManagerHolder {
        private static QuecMqttChannelManager mInstance = new QuecMqttChannelManager();

        private ManagerHolder() {
        }
    }


    @Override
    public void init(Context context) {

    }

    /**
     * A failed request or an unparsable reply starts the retry timer. A reply whose code is not
     * 200 schedules nothing and leaves the connection down until connect or reconnect is called.
     */
    private void refreshNewToken() {
        refreshTokenCount ++;
        if(REFRESH_TOKEN_MAX < refreshTokenCount){
            stopReconnect();
            return;
        }
        IHttpNetService httpNetService = HttpServiceFactory.getInstance().getService(IHttpNetService.class);
        httpNetService.queryUserInfo(new IHttpCallBack() {
            @Override
            public void onFail(Throwable e) {
                QLog.e(e.getMessage());
                startReconnect();
            }

            @Override
            public void onSuccess(String data) {
                QLog.i(TAG, "websocket refreshNewToken queryUserInfo--:"+data);
                try{
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if(code == 200){
                        startReconnect();
                    }
                }catch (Exception e){
                    QLog.e(e.getMessage());
                    startReconnect();
                }
            }
        });
    }

    /**
     * Forgets the uid, all subscriptions and cached online states, then closes the client. Every
     * callback that loses the connection runs it, and so does disconnect.
     */
    private void release(){
        currUid = null;
        mqttDeviceMap.clear();
        quecMqttClient.close();
        onlineStateBufferMap.clear();
    }

    @Override
    public void connect() {
        // Only a fully disconnected client starts a new attempt, so repeated calls from the retry
        // timer while connecting or connected do nothing.
        if(quecMqttClient.getConnectState() == QuecConnectState.DISCONNECT) {
            // Re-enables retries even if disconnect or setAutoReconnect(false) turned them off
            // earlier.
            isAutoReconnect = true;

            String userId = MmkvManager.getInstance().get("uid", "");
            currUid = userId;
            String userToken = QuecCommonManager.getInstance().getToken();
            // Returns without scheduling a retry. A timer that is already running keeps calling
            // connect every 3 seconds until both uid and token are present.
            if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)){
                return;
            }

            String clientId = MqttType.getUserClientId(userId);
            String url = GlobalConfig.getWebSocketV2Url();
            quecMqttClient.setQuecMqttClientListener(new QuecMqttClient.QuecMqttClientListener() {
                @Override
                public void onConnectFailed(Throwable e) {
                    // release runs before the retry starts, so the next attempt begins from an
                    // empty session.
                    release();
                    startReconnect();
                    if (quecMqttListener != null) {
                        quecMqttListener.onConnectFailed(e);
                    }
                }

                @Override
                public void onConnected() {
                    refreshTokenCount = 0;
                    stopReconnect();
                    if (quecMqttListener != null) {
                        quecMqttListener.onConnected();
                    }
                }

                @Override
                public void onDisconnect() {
                    release();
                    startReconnect();
                    if (quecMqttListener != null) {
                        quecMqttListener.onDisconnect();
                    }
                }

                @Override
                public void onReceiveData(String topic, byte[] data) {
                    // Only online-state topics are cached, for replay in subscribe.
                    if (topic.endsWith("onl_")) {
                        onlineStateBufferMap.put(topic, data);
                    }
                    boolean isBusTopic = topic.endsWith("bus");
                    // content is used only for the log line; the listener gets the raw bytes.
                    String content = isBusTopic ? HexUtils.bytesToString(data) : new String(data, StandardCharsets.UTF_8);
                    String[] split = topic.split("/");
                    // The topic needs at least four '/'-separated segments, and the fourth must
                    // have eight or more characters, or this throws. For a fourth segment
                    // "xxABC123dev9", substring(2) gives "ABC123dev9", so productKey is "ABC123"
                    // and deviceKey is "dev9".
                    String operationType = split[3];
                    String pk_dk = operationType.substring(2);
                    String productKey = pk_dk.substring(0, 6);
                    String deviceKey = pk_dk.substring(6);
                    QLog.i(TAG, "onReceiveData " + content);
                    if (quecMqttListener != null) {
                        quecMqttListener.onData(productKey, deviceKey, isBusTopic, data);
                    }
                }

                @Override
                public void onTokenError() {
                    release();
                    refreshNewToken();
                }

            });

            quecMqttClient.connect(url, clientId, null, userToken);
        }

    }

    @Override
    public void disconnect() {
        // Cleared first so that startReconnect from the disconnect callback does nothing; a retry
        // timer already running stops too.
        isAutoReconnect = false;
        stopReconnect();
        quecMqttClient.disconnect();
        release();
    }

    @Override
    public String getCurrUid() {
        return currUid;
    }

    @Override
    public boolean isConnected() {
        return quecMqttClient.isConnected();
    }

    @Override
    public void reconnect() {
        // Schedules retries only when auto-reconnect is on and no timer exists. It does not turn
        // auto-reconnect back on, so after disconnect it has no effect.
        startReconnect();
    }

    @Override
    public void setAutoReconnect(boolean isAutoReconnect) {
        // Turning this off does not cancel a running timer, and that timer's next connect call
        // sets it back to true.
        this.isAutoReconnect = isAutoReconnect;
    }

    @Override
    public void setListener(QuecMqttListener quecMqttListener) {
        this.quecMqttListener = quecMqttListener;
    }

    @Override
    public void sendMessage(QuecMqttMessageModel quecMqttMessage) {
        MqttDeviceModel mqttDeviceModel = mqttDeviceMap.get(new MqttDeviceModel(quecMqttMessage.productKey, quecMqttMessage.deviceKey).getKey());
        if (mqttDeviceModel == null) {
            return;
        }
        // A JSON send switches the device out of TTLV mode. The flag changes before
        // getSubscribeBusTopic is read, and the subscribe happens only on a switch, not on every
        // send.
        if (mqttDeviceModel.isTtlvTopic()) {
            mqttDeviceModel.setTtlvTopic(false);
            String subscribeBusTopic = mqttDeviceModel.getSubscribeBusTopic();
            quecMqttClient.subscribe(subscribeBusTopic);
        }
        String publishTopic = mqttDeviceModel.getPublishTopic();
        String json = QuecGsonUtil.INSTANCE.gsonString(quecMqttMessage);
        quecMqttClient.sendMessage(publishTopic, json);
    }

    @Override
    public void sendTtlvData(String productKey, String deviceKey, byte[] bytes) {
        MqttDeviceModel mqttDeviceModel = mqttDeviceMap.get(new MqttDeviceModel(productKey, deviceKey).getKey());
        if (mqttDeviceModel == null) {
            return;
        }
        // Mirrors sendMessage: the first TTLV send, or the first one after a JSON send, sets the
        // flag and then subscribes the bus topic.
        if (!mqttDeviceModel.isTtlvTopic()) {
            mqttDeviceModel.setTtlvTopic(true);
            String subscribeBusTopic = mqttDeviceModel.getSubscribeBusTopic();
            quecMqttClient.subscribe(subscribeBusTopic);
        }
        String publishTopic = mqttDeviceModel.getPublishTopic();
        quecMqttClient.sendMessage(publishTopic, bytes);
    }

    @Override
    public void subscribe(String productKey, String deviceKey) {
        MqttDeviceModel mqttDeviceModel = new MqttDeviceModel(productKey, deviceKey);
        // The entry exists from the moment subscribe is issued, so a repeat call reports success
        // even while the first subscribe still awaits the server's answer.
        if (mqttDeviceMap.containsKey(mqttDeviceModel.getKey())) {
            QLog.i(TAG, "channel:" + mqttDeviceModel.getKey() + " 之前已经订阅,直接返回");
            if (quecMqttListener != null) {
                quecMqttListener.onSubscribed(productKey, deviceKey);
            }
            // Replayed only if an online message for this exact topic arrived during the current
            // session.
            byte[] bytes = onlineStateBufferMap.get(mqttDeviceModel.getSubscribeOnlTopic());
            if (quecMqttListener != null && bytes != null) {
                QLog.i(TAG, "channel:" + mqttDeviceModel.getKey() + " 返回在线缓存状态：" + new String(bytes, StandardCharsets.UTF_8));
                // Passed as non-bus data, which matches how online topics arrive in onReceiveData.
                quecMqttListener.onData(productKey, deviceKey, false, bytes);
            }
            return;
        }
        // Stored only once connected, so a subscribe after the connect is not taken for a repeat.
        // Only onSubscribeFailed removes it.
        if (!quecMqttClient.isConnected()) {
            if (quecMqttListener != null) {
                quecMqttListener.onSubscribedFail(productKey, deviceKey, new Throwable("mqtt already disconnect!"));
            }
            return;
        }
        // Inserted before the server answers; onSubscribeFailed removes it again so that a later
        // subscribe retries.
        mqttDeviceMap.putIfAbsent(mqttDeviceModel.getKey(), mqttDeviceModel);
        String[] topics = mqttDeviceModel.getSubscribeAllTopics();
        quecMqttClient.subscribe(topics, new QuecMqttClient.QuecMqttClientSubscribeListener() {
            @Override
            public void onSubscribeSuccess() {
                if (quecMqttListener != null) {
                    quecMqttListener.onSubscribed(productKey, deviceKey);
                }
            }

            @Override
            public void onSubscribeFailed(Throwable e) {
                mqttDeviceMap.remove(mqttDeviceModel.getKey());
                if (quecMqttListener != null) {
                    quecMqttListener.onSubscribedFail(productKey, deviceKey, e);
                }
            }
        });
    }

    @Override
    public void unsubscribe(String productKey, String deviceKey) {
        // Runs without a connection check and removes the entry even if the device was never
        // subscribed.
        mqttDeviceMap.remove(new MqttDeviceModel(productKey, deviceKey).getKey());
        String[] topics = MqttType.getSubscribeAllTopics(productKey, deviceKey, false);
        quecMqttClient.unsubscribe(topics);
        // The TTLV bus topic too: a device is subscribed in TTLV mode first.
        quecMqttClient.unsubscribe(new String[]{MqttType.getSubscribeBusTtlvTopic(productKey, deviceKey)});
    }

    /**
     * 开启重连
     */
    private synchronized void startReconnect() {
        // Both checks run under the instance lock, so concurrent failure callbacks create at most
        // one timer.
        if (isAutoReconnect && timer == null) {//判断是否需打开重连，并且当前不存在定时器
            timer = new Timer();
            //定时重连
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Ticks while a connect is in progress or established do nothing; the timer
                    // keeps running until onConnected cancels it.
                    if (quecMqttClient.getConnectState() == QuecConnectState.DISCONNECT) {
                        reconnectCount++;
                        connect();
                    }
                }
            };
            // The first run has delay 0, so the first retry is immediate; later runs come every
            // 3000 ms on the Timer's own thread.
            timer.schedule(task, 0, RECONNECT_INTERVAL_TIME);
        }
    }

    /**
     * 结束重连
     */
    private synchronized void stopReconnect() {
        reconnectCount = 0;
        //关闭重连监听线程
        if (timer != null) {
            // Cancelling stops future ticks, but a tick that is already running still finishes its
            // connect call.
            timer.cancel();
        }
        timer = null;
    }

}
