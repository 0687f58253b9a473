/*
 * Keeps one app-wide WebSocket connection to the server URL from GlobalConfig, logs in with the
 * current token, and re-subscribes the remembered device and product pair after each successful
 * login. Listener callbacks move mStatus between CONNECTING, CONNECT_SUCCESS and CONNECT_FAIL. A
 * connect error, or a disconnect while needable is true, queues a fixed-delay rebuild of the
 * socket on mHandler. Incoming text is parsed as JSON, routed by its "cmd" field, and passed to
 * the optional CallbackListener and to EventBus events. The "websocket_login" preference is set
 * true only by a successful login reply and cleared on failures and disconnects; init() reads it
 * to decide whether to resend login.
 */
package com.galrenex.app.websocket.websocket;

import org.greenrobot.eventbus.EventBus;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.galrenex.app.common.tools.utils.GlobalConfig;
import com.galrenex.app.common.tools.utils.QuecCommonManager;
import com.galrenex.app.quecnetwork.bean.TokenInvalid;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.app.quecnetwork.httpservice.IHttpNetService;
import com.galrenex.app.quecnetwork.utils.HttpServiceFactory;
import com.galrenex.app.websocket.utils.DeviceModulePreferences;
import com.galrenex.app.websocket.websocket.cmd.CancelSubscribeCmd;
import com.galrenex.app.websocket.websocket.cmd.LoginCmd;
import com.galrenex.app.websocket.websocket.cmd.SubscribeCmd;
import com.galrenex.app.websocket.websocket.cmd.SubscribeRespModel;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class WsManager {
    private final String TAG = this.getClass().getSimpleName();

    private static final String DEF_TEST_URL = "测试服地址";
    private static final String DEF_RELEASE_URL = "正式服地址";

    /**
     * Passed to setFrameQueueSize on every socket built in init() and mReconnectTask.
     */
    private static final int FRAME_QUEUE_SIZE = 3000;
    /**
     * Connect timeout in milliseconds, given to createSocket for every attempt.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int REQUEST_TIMEOUT = 10000;
    private static final long HEARTBEAT_INTERVAL = 40000; //心跳间隔
    /**
     * Re-read from GlobalConfig in the constructor and before each attempt in init();
     * mReconnectTask reuses whatever value was read last.
     */
    private String myUrl = "";


    /**
     * Optional; every call on it is null-checked, so events still go out through EventBus when
     * none is set.
     */
    private CallbackListener callbackListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance(), so
     * mReconnectTask runs on that thread.
     */
    private Handler mHandler = new Handler();

    //断开连接后是否自动重连
    private boolean needable = false;
    /**
     * Remembered so handlerMessage can re-subscribe after each login; both keys are cleared only
     * when an "unsubscribe_resp" arrives.
     */
    private String subscribeDeviceKey = "";
    private String subscribeProductKey = "";

    /**
     * Incremented for each reconnect scheduled and reset to 0 by cancelReconnect() after a
     * successful connect.
     */
    private int reconnectCount = 0;  //重连次数
    /**
     * The delay in milliseconds used for every reconnect that reconnect() queues.
     */
    private long minInterval = 3000; //重连最小时间
    private long maxInterval = 60000; //重连最大时间
    /**
     * Null until init() first runs. It is written from the caller's thread and from listener
     * callbacks.
     */
    private WsStatus mStatus;

    private WebSocket ws;
    private WsListener mListener;

    /**
     * Class-holder idiom: the instance is built when getInstance() first touches this class, and
     * JVM class initialization makes that happen once.
     */
    public static class WsManagerHolder {
        private static WsManager mInstance = new WsManager();

        private WsManagerHolder() {
        }
    }

    public static WsManager getInstance() {
        return WsManagerHolder.mInstance;
    }


    private WsManager() {
        myUrl = GlobalConfig.getWebSocketUrl();
    }


    /**
     * 初始化
     */
    public void init() {
        QLog.i(TAG, "init");
        // First call: no socket exists yet, so one is created and connected asynchronously.
        if (ws==null) {
            myUrl = GlobalConfig.getWebSocketUrl();
            //初始化 WebSocket
            try {
                // CONNECTING is what reconnect(), reconnectBackToForeground() and the branch above
                // check to avoid a second parallel attempt. It is set before the connection starts,
                // so it cannot overwrite the CONNECT_SUCCESS of a fast connect.
                setStatus(WsStatus.CONNECTING);
                ws = new WebSocketFactory()
                        .createSocket(myUrl,CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        //设置监听
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                QLog.e(e.getMessage());
            }
        }else if(ws!=null && !ws.isOpen() && getStatus() != WsStatus.CONNECTING){
            myUrl = GlobalConfig.getWebSocketUrl();
            //初始化 WebSocket
            try {
                setStatus(WsStatus.CONNECTING);
                ws = new WebSocketFactory()
                        .createSocket(myUrl,CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        //设置监听
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                QLog.e(e.getMessage());
            }
        }else if(getStatus()==WsStatus.CONNECT_SUCCESS && !DeviceModulePreferences.getInstance().get("websocket_login", false)){
            webSocketLogin();
        }

    }


    /**
     * Receives the library's callbacks for each socket built here, and translates them into status
     * changes, reconnects and message handling.
     */
    public class WsListener extends WebSocketAdapter {

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            QLog.i(TAG, "CONNECT_SUCCESS");
            // Status is set before login so callers see CONNECT_SUCCESS, and cancelReconnect drops
            // any retry still queued on mHandler.
            setStatus(WsStatus.CONNECT_SUCCESS);
            cancelReconnect();
            webSocketLogin();
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            System.out.println("连接错误-:");
            QLog.i(TAG, "CONNECT_FAIL");
            // CONNECT_FAIL must be set before reconnect(), because reconnect() returns early while
            // the status is still CONNECTING. For example, init sets CONNECTING, the connect
            // fails, and only this line lets the retry be scheduled. This path retries regardless
            // of needable.
            setStatus(WsStatus.CONNECT_FAIL);
            reconnect();
            DeviceModulePreferences.getInstance().update("websocket_login", false);
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) throws Exception {
            super.onTextMessage(websocket, text);
            QLog.i(TAG,"receive text--:" + text);
            handlerMessage(text);
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
            // Same ordering as onConnectError; here a retry is queued only when needable is true.
            setStatus(WsStatus.CONNECT_FAIL);
            DeviceModulePreferences.getInstance().update("websocket_login", false);
            QLog.i(TAG, "onDisconnected");
            if (needable) {
                QLog.i(TAG, "reconnect");
                reconnect();
            }
        }

    }

    //重连
    private Runnable mReconnectTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Callers set CONNECTING before posting this task. The new socket gets a new
                // WsListener, and its connect result feeds back into onConnected or
                // onConnectError.
                ws = new WebSocketFactory()
                        .createSocket(myUrl,CONNECT_TIMEOUT)
                        .setFrameQueueSize(FRAME_QUEUE_SIZE)
                        .setMissingCloseFrameAllowed(false)
                        //设置监听
                        .addListener(mListener = new WsListener())
                        .connectAsynchronously();
            } catch (IOException e) {
                QLog.e(e.getMessage());
            }
        }
    };

    /**
     * 重连
     */
    public void reconnect() {

        System.out.println("into reconnect");
        // Before init() has created a socket there is nothing to reconnect.
        if (ws == null) {
            return;
        }

        if (!ws.isOpen()) {
            // Stops a second retry from being queued while one is pending or connecting.
            if (getStatus() == WsStatus.CONNECTING) {
                return;
            }
            reconnectCount++;
            setStatus(WsStatus.CONNECTING);
            // The delay is always minInterval. For example, repeated failures retry about every
            // 3000 ms plus the connect time, until onConnected calls cancelReconnect().
            long delay = minInterval;
            mHandler.postDelayed(mReconnectTask, delay);
        }

    }

    /**
     * 从后台切换前台明确进行网络状态连接
     */
    public void reconnectBackToForeground() {
        // Same guards as reconnect(), but the task is posted with no delay and reconnectCount is
        // not changed.
        if (ws == null) {
            return;
        }
        if (!ws.isOpen() && getStatus() != WsStatus.CONNECTING) {
            setStatus(WsStatus.CONNECTING);
            mHandler.post(mReconnectTask);
        }
    }


    /**
     * 取消重连
     */
    private void cancelReconnect() {
        reconnectCount = 0;
        // Removes only a queued, not yet started mReconnectTask; an attempt already connecting
        // goes on.
        mHandler.removeCallbacks(mReconnectTask);
    }


    /**
     * 断开连接
     */
    public void disconnect() {

        QLog.i(TAG, "user disconnect");
        //取消订阅设备
        unsubscribeDevice(subscribeDeviceKey, subscribeProductKey);


        if (ws != null) {
            // onDisconnected then fires, and it schedules a reconnect if needable is still true.
            ws.disconnect();
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(String msg) {
        // Messages are silently dropped when there is no open socket; nothing is queued for later.
        if (ws != null && ws.isOpen()) {
            ws.sendText(msg);
        }
    }


    /**
     * 设置状态
     *
     * @param status
     */
    private void setStatus(WsStatus status) {
        mStatus = status;
    }

    public WsStatus getStatus() {
        return mStatus;
    }


    public void setCallbackListener(CallbackListener callback) {
        this.callbackListener = callback;
    }


    /**
     * 登陆
     */
    private void webSocketLogin() {
        sendWebSocketLogin(new SendCmd(), new LoginCmd());
    }


    /**
     * Queries user info over HTTP and then resends login. It resends on code 200, on a parse
     * exception and on failure, but a reply with any other code sends nothing.
     */
    private void refreshNewToken() {
        SendCmd sendCmd1 = new SendCmd();
        LoginCmd loginCmd1 = new LoginCmd();
        //先查询用户信息 然后再ws 登陆

        HttpServiceFactory.getInstance().getService(IHttpNetService.class).queryUserInfo(new IHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                QLog.i(TAG,"websocket refreshNewToken queryUserInfo--:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        sendWebSocketLogin(sendCmd1, loginCmd1);
                    }
                } catch (Exception e) {
                    QLog.e(e.getMessage());
                    sendWebSocketLogin(sendCmd1, loginCmd1);
                }
            }

            @Override
            public void onFail(Throwable ex) {
                QLog.e(ex.getMessage());
                sendWebSocketLogin(sendCmd1, loginCmd1);
            }
        });


    }

    private void sendWebSocketLogin(SendCmd sendCmd, LoginCmd loginCmd) {
        // The token is read when the frame is built, so a token changed before this call is the
        // one sent.
        loginCmd.setToken(QuecCommonManager.getInstance().getToken());
        sendCmd.setCmd("login");
        sendCmd.setData(loginCmd);
        String jsonWSLoginCmdData = new Gson().toJson(sendCmd);
        sendMessage(jsonWSLoginCmdData);
    }


    /**
     * 订阅设备
     *
     * @param deviceKey
     * @param productKey
     */
    public void subscribeDevice(String deviceKey, String productKey) {
        // Stored before sending, so the pair is also re-subscribed after the next successful login
        // even if this frame is dropped.
        this.subscribeDeviceKey = deviceKey;
        this.subscribeProductKey = productKey;


        SubscribeCmd subscribeCmd = new SubscribeCmd();
        subscribeCmd.setDeviceKey(deviceKey);
        subscribeCmd.setProductKey(productKey);

        // Ten message types are requested for the single device.
        List<String> messageTypeList = new ArrayList<>();
        messageTypeList.add("ONLINE");
        messageTypeList.add("STATUS");
        messageTypeList.add("RAW-UPLINK");
        messageTypeList.add("MATTR-REPORT");
        messageTypeList.add("MEVENT-INFO");
        messageTypeList.add("MEVENT-WARN");
        messageTypeList.add("MEVENT-ERROR");
        messageTypeList.add("LOCATION-INFO-KV");//实时定位数据
        messageTypeList.add("MSERV-OUTPUT");
        messageTypeList.add("MATTR-READRESP");
        subscribeCmd.setMessageType(messageTypeList);

        // The server command takes a list, here holding one entry.
        List<SubscribeCmd> subscribeCmdList = new ArrayList<>();
        subscribeCmdList.add(subscribeCmd);

        SendCmd subscribeWSCmd = new SendCmd();
        subscribeWSCmd.setCmd("subscribe");
        subscribeWSCmd.setData(subscribeCmdList);
        String msgData = new Gson().toJson(subscribeWSCmd);
        sendMessage(msgData);
    }


    /**
     * 解除订阅
     *
     * @param deviceKey
     * @param productKey
     */
    public void unsubscribeDevice(String deviceKey, String productKey) {

        List<CancelSubscribeCmd> cancelSubscribeCmdList = new ArrayList<>();
        CancelSubscribeCmd cancelSubscribeCmd = new CancelSubscribeCmd();
        cancelSubscribeCmd.setDeviceKey(deviceKey);
        cancelSubscribeCmd.setProductKey(productKey);
        cancelSubscribeCmdList.add(cancelSubscribeCmd);
        SendCmd loginCmd = new SendCmd();
        loginCmd.setCmd("unsubscribe");
        loginCmd.setData(cancelSubscribeCmdList);
        String msgData = new Gson().toJson(loginCmd);
        sendMessage(msgData);
    }


    /**
     * 处理webSocket返回的数据
     *
     * @param data
     */
    private void handlerMessage(String data) {
        // Any exception, including a missing "data" or "cmd" key, is logged and ends processing of
        // this message.
        QLog.d(this.getClass().getSimpleName() + "--:", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString converts any non-null value to text, so cmdData holds the JSON text
            // whether "data" is a string, an object or an array.
            String cmdData = jsonObject.getString("data");

            if ("pong".equals(cmdData)) {
                // 心跳回复，不做处理
            }else{
                String cmd = jsonObject.getString("cmd");
                if (cmd.equals("login_resp")) { //登陆返回
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    // A missing code becomes -1 and so falls through to the log line below.
                    int code = jsonObject2.optInt("code", -1);

                    if (code == WebSocketConfig.SUCCESS_CODE) {
                        QLog.i(TAG, data);
                        DeviceModulePreferences.getInstance().update("websocket_login", true);
                        if (callbackListener != null) {
                            callbackListener.onLogin();
                        }

                        EventBus.getDefault().post(new SocketEvent("websocket_login_success", cmdData));

                        //订阅设备
                        if (!TextUtils.isEmpty(subscribeDeviceKey) && !TextUtils.isEmpty(subscribeProductKey)) {
                            subscribeDevice(subscribeDeviceKey, subscribeProductKey);
                        }

                        return;
                    } else if (code == 4008) {
                        DeviceModulePreferences.getInstance().update("websocket_login", false);
                        QLog.i(TAG, "websocket 4008 token validation failed");
                        System.out.println("4008 token validation failed");
                        refreshNewToken();
                        return;
                    } else if (code == 4016) {
                        DeviceModulePreferences.getInstance().update("websocket_login", false);
                        QLog.i(TAG, "websocket 4016 request failed");
                        webSocketLogin();
                        return;
                    }
                    QLog.i(TAG, data);

                } else if (cmd.equals("subscribe_resp")) { //订阅返回
                    // If the parsed data list is null, the resulting exception skips both events
                    // below.
                    SubscribeRespModel subscribecallbackModel = (SubscribeRespModel) QuecGsonUtil.INSTANCE.fromJson(QuecGsonUtil.INSTANCE.getGson(), data, new TypeToken<SubscribeRespModel>() {
                    }.getType());
                    for (SubscribeRespModel.DeviceData subscribecallback : subscribecallbackModel.getData()) {
                        if (callbackListener != null) {
                            callbackListener.onDeviceConnectToCloud(subscribecallback);
                        }
                    }
                    // webSocket发布成功
                    EventBus.getDefault().post(new SuccessEventContent(data));
                    System.out.println("websocket 订阅成功");

                    //设备解绑
                    JSONArray jsonArray = new JSONArray(cmdData);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    int code = jsonObject1.getInt("code");
                    if (code == 4011) {//解绑了

                        EventBus.getDefault().post(new SocketEvent("websocketDeviceUnbind", cmdData));

                        // webSocket发布成功
                        EventBus.getDefault().post(new SuccessEventContent(data));
                    }
                } else if (cmd.equals("unsubscribe_resp")) { //取消订阅返回
                    // webSocket发布成功
                    EventBus.getDefault().post(new SuccessEventContent(data));

                    System.out.println("websocket 取消订阅成功");
                    subscribeDeviceKey = "";
                    subscribeProductKey = "";
                } else if (cmd.equals("send_ack")) {
                    // Acknowledgement of a sent command: forwarded raw to the listener and posted
                    // as "websocketCmdAck" with the data text.
                    if (callbackListener != null)
                        callbackListener.onData(data);

                    // webSocket发布成功
                    EventBus.getDefault().post(new SuccessEventContent(data));

                    //发送ws 消息 回执
                    EventBus.getDefault().post(new SocketEvent("websocketCmdAck", cmdData));
                } else if (cmd.equals("message")) {//信息接收
                    if (callbackListener != null)
                        callbackListener.onData(data);

                    // webSocket发布成功
                    EventBus.getDefault().post(new SuccessEventContent(data));

//双层message
                    Object dataDto = jsonObject.get("data");
                    String dataString = "";
                    // "data" may be an object or a string holding JSON; both end up as a
                    // JSONObject whose "type" picks the event.
                    if (dataDto instanceof JSONObject) {
                        dataDto = (JSONObject) dataDto;
                    } else if (dataDto instanceof String) {
                        dataDto = new JSONObject(dataDto.toString());
                    }
                    dataString = ((JSONObject) dataDto).getString("type");

                    // Types other than MATTR, LOCATION, MEVENT and ONLINE post no SocketEvent,
                    // only the SuccessEventContent above.
                    if (dataString.equals("MATTR")) {
                        EventBus.getDefault().post(new SocketEvent("websocketPushEmitter", cmdData));
                    } else if (dataString.equals("LOCATION")) {// 实时定位数据
                        EventBus.getDefault().post(new SocketEvent("websocketLocationPush", cmdData));
                    } else if (dataString.equals("MEVENT")) {// 告警
                        EventBus.getDefault().post(new SocketEvent("websocket_MEVENT", cmdData));
                    } else if (dataString.equals("ONLINE")) {
                        EventBus.getDefault().post(new SocketEvent("webSocket_device_online", cmdData));
                    }

                } else if (cmd.equals("error")) {
                    int errorCode = jsonObject.getJSONObject("data").getInt("code");
                    // Only 4010 clears the login flag and posts TokenInvalid; other error codes
                    // are just logged.
                    if (errorCode == 4010) {
                        DeviceModulePreferences.getInstance().update("websocket_login", false);
                        EventBus.getDefault().post(new TokenInvalid());
                    }
                    System.out.println("WebSocketConfig.CMD_ERROR");
                    QLog.i(TAG, "WebSocketConfig.CMD_ERROR  code==4010");
                }
            }

        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
    }


    /**
     * Stores the pair without sending; the subscribe frame goes out after the next successful
     * login.
     */
    public void setDevicekeyAndProductkey(String deviceKey, String productKey) {
        this.subscribeDeviceKey = deviceKey;
        this.subscribeProductKey = productKey;
    }

    /**
     * Read only by onDisconnected; onConnectError retries whatever this is set to.
     */
    public void setNeedable(boolean needable) {
        this.needable = needable;
    }

}
