/*
 * Connects devices through the shared MQTT channel service. A device waits in waitConnectedMap
 * until the service confirms the subscription for its pk and dk; onSubscribed then moves it to
 * connectedMap and reports the connection. When MQTT connects, every connected channel is moved
 * back to waiting and all waiting channels are subscribed. On connect failure or disconnect, each
 * connected channel is reported down and moved back to waiting, so the next connect resubscribes
 * it. Incoming payloads are JSON or TTLV packets, both converted to data-point models and
 * forwarded through onData. Outgoing data goes either as a TTLV byte payload or as an MQTT message
 * model, chosen by the extra data.
 */
package com.galrenex.sdk.iot.channel.kit.chanel;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.EncodeResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.chanel.utils.WsConnectChangeDetector;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttChannelManagerService;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttListener;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class QuecWsChannelManager {

    private static final String TAG = "WsChannelManager";
    private Context context;

    private static QuecWsChannelManager instance;

    /**
     * A single decoder and encoder are reused for every payload this singleton handles.
     */
    private final DecodeTools decodeTools = new DecodeTools();
    private final EncodeTools encodeTools = new EncodeTools();
    private IQuecChannelManager.IQuecCallBackListener callBackListener;
    private WsConnectChangeDetector detector;

    // 初始channelId,channelId相同覆盖（可能存在二次拼装的可能）
    private Map<String, QuecDeviceModel> waitConnectedMap = new ConcurrentHashMap<>();
    /**
     * Channels whose subscription has been confirmed. Together with waitConnectedMap it holds
     * every channel this manager knows of, keyed by "pk_dk".
     */
    private Map<String, QuecDeviceModel> connectedMap = new ConcurrentHashMap<>();

    private QuecWsChannelManager() {
        waitConnectedMap.clear();
        if (detector == null) {
            // Field initializers run before the constructor body, so mqttListener is already set
            // when it is passed to the detector.
            detector = new WsConnectChangeDetector(mqttListener);
        }
    }

    public static QuecWsChannelManager getInstance() {
        if (instance == null) {
            // Locks on the QuecWifiChannelManager class object, so creating this singleton is
            // serialized with creating that one.
            synchronized (QuecWifiChannelManager.class) {
                if (instance == null) {
                    instance = new QuecWsChannelManager();
                }

            }
        }
        return instance;
    }

    private QuecMqttListener mqttListener = new QuecMqttListener() {
        @Override
        public synchronized void onConnected() {
            // Connected channels are moved back to waiting, so channels from before a reconnect
            // are subscribed again and confirmed anew through onSubscribed.
            waitConnectedMap.putAll(connectedMap);
            connectedMap.clear();
            QLog.i(TAG, "ws mqtt onConnected");

            subscribeDeviceTopic(waitConnectedMap);
        }

        @Override
        public synchronized void onConnectFailed(Throwable cause) {
            QLog.e(TAG, "ws mqtt onConnectFailed");
            // Each previously connected channel is reported as not connected before the map is
            // moved, and the null check runs for every key.
            for (String key : connectedMap.keySet()) { //先回调所有连接成功的channel断开
                if (callBackListener != null) {
                    callBackListener.onConnect(key, QuecIotChannelType.QuecIotChannelTypeWS, false, "ws onConnectFailed fail");
                }

            }
            // Kept as waiting, so the next onConnected resubscribes them.
            waitConnectedMap.putAll(connectedMap);
            connectedMap.clear();
        }

        @Override
        public synchronized void onDisconnect() {
            QLog.w(TAG, "ws mqtt onDisconnect");

            for (String key : connectedMap.keySet()) {
                if (callBackListener != null) {
                    callBackListener.onConnect(key, QuecIotChannelType.QuecIotChannelTypeWS, false, "ws onDisconnect");
                }
            }
            waitConnectedMap.putAll(connectedMap);
            connectedMap.clear();
        }

        @Override
        public void onSubscribed(String productKey, String deviceKey) {
            // The detector is started again on every subscription confirmation.
            if (detector != null) {
                detector.startDetected();
            }

            // With no listener, the device stays in waitConnectedMap even though its topic is
            // subscribed.
            if (callBackListener == null) {
                return;
            }

            String channelId = productKey + "_" + deviceKey;

            QuecDeviceModel quecDeviceModel = waitConnectedMap.get(channelId);
            // Only a waiting device is moved, but onConnect is reported either way, for example
            // for a channel that closeChannel already removed.
            if (quecDeviceModel != null) {
                connectedMap.put(channelId, quecDeviceModel);
                waitConnectedMap.remove(channelId);
            }

            QLog.i(TAG, "ws mqtt onSubscribed channel:" + channelId);
            callBackListener.onConnect(channelId, QuecIotChannelType.QuecIotChannelTypeWS, true, "");
        }

        // A failed subscription leaves the device waiting and reports nothing.
        @Override
        public void onSubscribedFail(String productKey, String deviceKey, Throwable cause) {
        }

        @Override
        public void onData(String productKey, String deviceKey, boolean isToBeCompressed, byte[] data) {
            // An uncompressed payload is read as UTF-8 JSON. Its channelId comes from the pk and
            // dk in the parsed model, not from the callback arguments.
            if (!isToBeCompressed) { // Json Data
                //Json 数据
                String json = new String(data, StandardCharsets.UTF_8);
                QLog.i(TAG, "ws mqtt message=" + json);
                if (callBackListener != null) {
                    QuecIotDataPointsModel quecIotDataPointsModel = DataModelConvertUtil.wsModel2IOtDataPointModel(json);
                    String channelId = quecIotDataPointsModel.pk + "_" + quecIotDataPointsModel.dk;
                    QuecWsChannelManager.this.callBackListener.onData(channelId, QuecIotChannelType.QuecIotChannelTypeWS, quecIotDataPointsModel);
                }
            } else {
                // value part Data
                decodeTools.packetSlice(data, new IParseDataListener() {
                    @Override
                    public void onSuccess(QuecTtlvCommandModel message) {
                        if (callBackListener == null) {
                            return;
                        }
                        String channelId = productKey + "_" + deviceKey;
                        // Write response; it uses the write-response converter and is forwarded as
                        // data.
                        if (message.getCmd() == 28726) {
                            QuecIotDataPointsModel model = DataModelConvertUtil.ttlvCmdModel2IotDataPointModelWriteRes(channelId, QuecIotChannelType.QuecIotChannelTypeWS, message);
                            callBackListener.onData(channelId, QuecIotChannelType.QuecIotChannelTypeWS, model);
                            QLog.i("QuecWsChannelManager", "收到设备物模型数据下发响应,暂时没做处理,channelId=" + QuecGsonUtil.INSTANCE.gsonString(model));
                            return;
                        }
                        QuecIotDataPointsModel model = DataModelConvertUtil.ttlvCmdModel2IotDataPointModel(channelId, QuecIotChannelType.QuecIotChannelTypeWS, message);
                        callBackListener.onData(channelId, QuecIotChannelType.QuecIotChannelTypeWS, model);

                    }

                    // Progress callbacks from the decoder are ignored.
                    @Override
                    public void onProcessing(String message) {

                    }
                });
            }
        }
    };

    /**
     * Confirmation of each subscription arrives later through onSubscribed. A null or empty map
     * does nothing.
     */
    private void subscribeDeviceTopic(Map<String, QuecDeviceModel> quecDeviceModelMap) {

        if (quecDeviceModelMap != null && quecDeviceModelMap.size() > 0) {
            for (Map.Entry<String, QuecDeviceModel> entry : quecDeviceModelMap.entrySet()) {
                QuecDeviceModel deviceModel = entry.getValue();
                QLog.e(TAG,"开始订阅  channelId " + deviceModel.getChannelId());
                QuecMqttChannelManagerService.getInstance().subscribe(deviceModel.getPk(), deviceModel.getDk());
            }
        }

    }

    public void closeChannel(String channelId) {
        // Removing the channel from both maps first means a late onSubscribed will not put it back
        // into connectedMap.
        waitConnectedMap.remove(channelId);
        connectedMap.remove(channelId);

        // Splits at the first "_": "p1_d9" gives "p1" and "d9", and "p1_d_9" gives "p1" and "d_9".
        // A channelId with no "_" makes indexOf return -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String productKey = channelId.substring(0, channelId.indexOf("_"));//得到productKey
        String deviceKey = channelId.substring(channelId.indexOf("_") + 1);//得到deviceKey


        QuecMqttChannelManagerService.getInstance().unsubscribe(productKey, deviceKey);

    }

    public void closeChannelAll() {
        // The maps are emptied before the disconnect, so if the service then calls onDisconnect,
        // no channel is reported or moved back to waiting.
        waitConnectedMap.clear();
        connectedMap.clear();
        QuecMqttChannelManagerService.getInstance().disconnect();
    }

    public QuecWsChannelManager startMultiChannel(Map<String, QuecDeviceModel> wsDevices) {

        // Either way the listener is set and the new devices are added to waiting, keeping any
        // model already stored under the same channelId. When already connected, the passed
        // devices are subscribed right away; otherwise connect() is called and onConnected
        // subscribes everything waiting.
        if (QuecMqttChannelManagerService.getInstance().isConnected()) {
            // 已连接直接发起订阅即可
            QuecMqttChannelManagerService.getInstance().setListener(mqttListener);

            for (QuecDeviceModel value : wsDevices.values()) {
                if (!waitConnectedMap.containsKey(value.getChannelId())) {
                    waitConnectedMap.put(value.getChannelId(), value);
                }
            }

            subscribeDeviceTopic(wsDevices);
        } else {
            QuecMqttChannelManagerService.getInstance().setListener(mqttListener);

            for (QuecDeviceModel value : wsDevices.values()) {
                if (!waitConnectedMap.containsKey(value.getChannelId())) {
                    waitConnectedMap.put(value.getChannelId(), value);
                }
            }

            QuecMqttChannelManagerService.getInstance().connect();
        }


        return instance;
    }

    public IQuecChannelManager.IQuecCallBackListener removeCallbackListener() {
        this.callBackListener = null;
        // Always returns null.
        return null;
    }

    public void sendData(String channelId, QuecTtlvCommandModel cmdModel) {

        String productKey = channelId.substring(0, channelId.indexOf("_"));//得到productKey
        String deviceKey = channelId.substring(channelId.indexOf("_") + 1);//得到deviceKey

        // Encodes with the extra true argument, unlike the data-point sendData below, and sends
        // the resulting bytes to the device's pk and dk.
        EncodeResult encodeResult = encodeTools.startEncode(cmdModel, true);

        QuecMqttChannelManagerService.getInstance().sendTtlvData(productKey, deviceKey, encodeResult.getCmdData());

    }

    public QuecWsChannelManager setCallbackListener(IQuecChannelManager.IQuecCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
        return instance;
    }

    @Deprecated
    public QuecWsChannelManager init(Context context) {
        // Stores a context only while none is stored; later calls keep the first non-null one.
        if(this.context == null){
            this.context = context;
        }
        return instance;
    }

    public void sendData(String channelId, int cmdType, List<QuecIotDataPointsModel.DataModel> data, QuecIotChannelExtraData extraData) {
        if (data == null || data.isEmpty()) {
            QLog.w(TAG, "sendData: DataModel is null or empty! data:" + data);
            return;
        }
        String productKey = channelId.substring(0, channelId.indexOf("_"));//得到productKey
        String deviceKey = channelId.substring(channelId.indexOf("_") + 1);//得到deviceKey
        QuecMqttMessageModel quecMqttMessageModel = new QuecMqttMessageModel();
        quecMqttMessageModel.deviceKey = deviceKey;
        quecMqttMessageModel.productKey = productKey;
        String type;
        // cmdType 19 sends a write of attribute values as a JSON array. Any other cmdType sends a
        // read whose kv is the Gson array of codes, for example codes a and b give ["a","b"].
        if (cmdType == 19) {
            type = QuecMqttMessageType.Send.Type.WRITE_ATTR;
            JSONArray jsonArray = DataModelConvertUtil.convertMqttDpsModel(data);
            quecMqttMessageModel.kv = jsonArray.toString();
        } else {
            type = QuecMqttMessageType.Send.Type.READ_ATTR;
            List<String> codes = new ArrayList<>();
            for (QuecIotDataPointsModel.DataModel it : data) {
                codes.add(it.code);
            }
            quecMqttMessageModel.kv = QuecGsonUtil.INSTANCE.gsonString(codes);
        }
        quecMqttMessageModel.type = type;
        // The message model is sent only when extraData asks for caching or JSON. isCache is true
        // exactly when cacheTime > 0, so cacheTime 0 with sendJson true goes as an uncached JSON
        // message. Otherwise a TTLV model built from cmdType and data is encoded and sent as
        // bytes, and the message model built above is not sent.
        if (extraData != null && (extraData.getCacheTime() > 0 || extraData.isSendJson())) {
            quecMqttMessageModel.msgId = extraData.getMsgId();
            quecMqttMessageModel.cacheTime = extraData.getCacheTime();
            quecMqttMessageModel.isCache = extraData.getCacheTime() > 0;
            quecMqttMessageModel.isCover = extraData.isCover();
            QuecMqttChannelManagerService.getInstance().sendMessage(quecMqttMessageModel);
        } else {
            QuecTtlvCommandModel quecTtlvCommandModel = DataModelConvertUtil.toTTLVModel(cmdType, data);
            EncodeResult encodeResult = encodeTools.startEncode(quecTtlvCommandModel);
            QuecMqttChannelManagerService.getInstance().sendTtlvData(productKey, deviceKey, encodeResult.getCmdData());
        }


    }

}
