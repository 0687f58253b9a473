/*
 * Session for the Q_WS protocol whose working method is send. send turns a data-point read or
 * write into a cloud message and pushes it through the MQTT channel service, either as JSON or as
 * a TTLV packet. It then blocks until an ack for that message id is recorded or the timeout
 * passes. Outgoing commands are shared with IotProtocolManager through cacheWsCmd, under a key
 * built from the device's channel id plus the message id, and the ack check and result lookup use
 * that same key. acquire, destroy, disconnect, free and unPrepare are overridden with empty
 * bodies, so the base Session versions of these calls do not run for this type.
 */
package com.galrenex.sdk.iot.protocol.implement.ws;

import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.model.EncodeResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.QuecIotChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.DataModelConvertUtil;
import com.galrenex.sdk.iot.protocol.core.IotProtocolManager;
import com.galrenex.sdk.iot.protocol.core.session.Session;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.profile.EventListener;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;
import com.galrenex.sdk.iot.protocol.inter.session.callback.DiscoveryCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.MessageCallBack;
import com.galrenex.sdk.iot.protocol.inter.session.callback.StatusCallback;
import com.galrenex.sdk.iot.protocol.platform.wifi.AndroidWiFiChannel;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttChannelManagerService;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageType;

import java.util.ArrayList;

import org.json.JSONArray;

public class WsSession extends Session {
    private static final String TAG = "WsSession";
    private EncodeTools encodeTools = new EncodeTools();

    public WsSession(Device device) {
        // The channel is passed to Session, but send does not use it and goes through the MQTT
        // channel service instead.
        super(Protocol.Q_WS, device, new AndroidWiFiChannel(QuecBaseApp.getInstance()));
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onPrepare(long timeout) {

    }

    @Override
    public void onUnPrepare() {

    }

    @Override
    public void onConnect(long timeout, long checkConnect, long interval, long uid, EventListener eventListener) {
        QLog.d(TAG, "onConnect");
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void acquire() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void disconnect() {

    }

    @Override
    public void free() {

    }

    @Override
    public void unPrepare() {

    }

    @Override
    public boolean isDeviceDiscoverable() {
        return true;
    }

    @Override
    public int supportMessage(MessageModel message) {
        return 0;
    }

    @Override
    public void discovery(DiscoveryCallBack discoveryCallBack) {

    }

    @Override
    public void setMessageListener(MessageCallBack listener) {

    }

    @Override
    public void setStatusListener(StatusCallback callback) {

    }

    @Override
    public Response send(MessageModel message, long timeout) {
        // A device with no ws online state for its channel id fails at once with 105, before any
        // message is built or cached, so no wait happens.
        if (!QuecIotChannelManager.getInstance().hasOnlineState(device.getChannelId(), QuecIotChannelTypeMask.getChannelTypeWs())) {
            QLog.d(getTag(), device.getChannelId() + " send ws error: ERROR_SESSION_OFFLINE");
            return new Response(105);
        }

        QuecMqttMessageModel qCloudDataModel = new QuecMqttMessageModel();
        qCloudDataModel.deviceKey = device.getDk();
        qCloudDataModel.productKey = device.getPk();
        String type = null;
        // For a read, kv is a JSON array of the data-point codes alone, e.g. dps with codes "temp"
        // and "mode" give ["temp","mode"]. Any other action, not only a write, takes the else
        // branch and goes out as WRITE_ATTR with the converted values.
        if (message.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionREAD_ATTR) {
            type = QuecMqttMessageType.Send.Type.READ_ATTR;
            ArrayList<String> codes = new ArrayList<>();
            for (QuecIotDataPointsModel.DataModel dpModel : message.dps) {
                codes.add(dpModel.code);
            }
            qCloudDataModel.kv = QuecGsonUtil.INSTANCE.gsonString(codes);
        } else {
            JSONArray array = DataModelConvertUtil.convertMqttDpsModel(message.dps);
            type = QuecMqttMessageType.Send.Type.WRITE_ATTR;
            qCloudDataModel.kv = array.toString();
        }
        qCloudDataModel.type = type;
        // The JSON path runs only when extraData exists and either cacheTime is above 0 or
        // sendJson is set. Otherwise the TTLV path runs, and its msgId comes from the encoder
        // instead of extraData.
        if(message.extraData != null && (message.extraData.getCacheTime() > 0 || message.extraData.isSendJson())){
            qCloudDataModel.msgId = message.extraData.getMsgId();
            qCloudDataModel.cacheTime = message.extraData.getCacheTime();
            // isCache follows cacheTime alone, so a sendJson message with cacheTime 0 is sent with
            // isCache false.
            qCloudDataModel.isCache = message.extraData.getCacheTime() > 0;
            qCloudDataModel.isCover = message.extraData.isCover();
            // The command is cached before the send call, so the object and key that the ack check
            // below depends on already exist when a reply can arrive.
            IotProtocolManager.getInstance().cacheWsCmd(device.getChannelId() + qCloudDataModel.msgId, qCloudDataModel);
            QLog.d(getTag(), device.getChannelId() + " send ws " + qCloudDataModel.msgId + " " + qCloudDataModel.kv);
            QuecMqttChannelManagerService.getInstance().sendMessage(qCloudDataModel);
        }else{
            // TTLV command id: 17 reads attributes, 19 writes them
            QuecTtlvCommandModel ttlvModel = DataModelConvertUtil.toTTLVModel(
                    message.action == QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionREAD_ATTR ? 17 : 19,
                    message.dps);
            EncodeResult encodeResult = EncodeTools.getInstance().startEncode(ttlvModel);
            // Only the low 16 bits of the encoder's packet id are kept, so msgId stays within 0 to
            // 65535, e.g. 0x10005 becomes 5.
            qCloudDataModel.msgId = EncodeTools.getInstance().getPacketID() & 0XFFFF;
            IotProtocolManager.getInstance().cacheWsCmd(device.getChannelId() + qCloudDataModel.msgId, qCloudDataModel);
            // Only the encoded bytes go out here. The kv and type set above stay on the cached
            // model but are not passed to sendTtlvData.
            QuecMqttChannelManagerService.getInstance().sendTtlvData(device.getPk(), device.getDk(), encodeResult.getCmdData());
        }
        try {
            // Waits on the same instance that was stored by cacheWsCmd, so only a notify on that
            // object ends the wait early. An ack that came before the wait skips it. A timeout of 0
            // waits with no limit.
            synchronized (qCloudDataModel) {
                if (!IotProtocolManager.getInstance().hasWsCmdAck(device.getChannelId() + qCloudDataModel.msgId)) {
                    qCloudDataModel.wait(timeout);
                }
            }
            // The result is read and removed after the wait either way. true maps to Response 0
            // and false to 302.
            boolean received = IotProtocolManager.getInstance().getAndRemoveWsCmdResult(device.getChannelId() + qCloudDataModel.msgId);
            QLog.d(getTag(), device.getChannelId() + " send ws " + qCloudDataModel.msgId + "  ack received " + received);
            if (received) {
                return new Response(0);
            } else {
                return new Response(302);
            }
        } catch (Exception exception) {
            // Any exception in the wait or the result lookup gives 301, including the
            // InterruptedException that wait throws.
            return new Response(301);
        }
    }

    @Override
    public boolean isHealthy(boolean connect) {
        return true;
    }
}
