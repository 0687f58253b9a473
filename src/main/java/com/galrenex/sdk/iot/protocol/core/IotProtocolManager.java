/*
 * Routes device data-point sends onto an IotProtocolClient and tracks WebSocket command
 * acknowledgements. A shared instance is created through the nested holder. The constructor
 * registers the instance on the default EventBus and builds the client with default interceptor
 * and session factories. sendData turns a device model and message into a Request that lists
 * MATTER, plus Q_WS for native devices, enqueues it, and maps the Response onto IotResultCallback
 * success or failure. For WebSocket commands, cacheWsCmd stores a pending entry,
 * handleWsAckMessage records the ack and wakes threads waiting on the cached model, and
 * hasWsCmdAck and getAndRemoveWsCmdResult read the outcome.
 */
package com.galrenex.sdk.iot.protocol.core;

import common.NamedValue;
import function.WriteFunction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.chanel.IQuecChannelManager;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.model.QuecWebSocketAckMessageBean;
import com.galrenex.sdk.iot.protocol.core.chain.DefaultInterceptorFactory;
import com.galrenex.sdk.iot.protocol.core.session.DefaultSessionFactory;
import com.galrenex.sdk.iot.protocol.inter.IotCall;
import com.galrenex.sdk.iot.protocol.inter.IotCallBack;
import com.galrenex.sdk.iot.protocol.inter.Protocol;
import com.galrenex.sdk.iot.protocol.inter.device.Device;
import com.galrenex.sdk.iot.protocol.inter.interceptor.Mode;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageEvent;
import com.galrenex.sdk.iot.protocol.inter.model.data.MessageModel;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Request;
import com.galrenex.sdk.iot.protocol.inter.session.bean.Response;
import com.galrenex.sdk.matter.api.MatterInfo;
import com.galrenex.sdk.matter.api.MatterMeta;
import com.galrenex.sdk.matter.api.OnlineCallBack;
import com.galrenex.sdk.mqtt.channel.api.QuecMqttMessageModel;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.ThreadMode;

import t5.FeedbackConsumer;

public class IotProtocolManager implements OnlineCallBack {
    public static final String MATTER_TAG = "matter";
    private static final String TAG = "IotProtocolManager";
    IotProtocolClient client;
    /**
     * Each value pairs the cached message model with an ack flag: null means no ack yet, TRUE a
     * "succ" ack, FALSE any other status. The map is concurrent so caching, ack handling and reads
     * can run on different threads.
     */
    private ConcurrentHashMap<String, NamedValue> cmdHashMap = new ConcurrentHashMap();
    /**
     * Assigned only through setCallBack; while it is null, onEvent drops incoming messages.
     */
    private IQuecChannelManager.IQuecCallBackListener callBackListener;

    /**
     * The holder creates mInstance when Single is first initialised, which the JVM does once, on
     * the first getInstance call. The constructor is public, so other instances can still exist,
     * and each one registers with EventBus separately.
     */
    public static class Single {
        private static IotProtocolManager mInstance = new IotProtocolManager();

        private Single() {
        }
    }

    public IotProtocolManager() {
        // Registration needs at least one @Subscribe method, which onEvent provides.
        EventBus.getDefault().register(this);
        client = new IotProtocolClient.Builder()
                .interceptorFactory(new DefaultInterceptorFactory())
                .sessionFactory(new DefaultSessionFactory()).build();
    }

    /**
     * Maps the numeric command onto a data-point action: 17 builds a READ_ATTR model and 19 a
     * WRITE_ATTR model. Any other command returns null, so callers must check the result.
     */
    private MessageModel convertToMsgModel(QuecDeviceModel quecDeviceModel, int command, long messageId, List<QuecIotDataPointsModel.DataModel> points) {
        switch (command) {
            case 17:
                return new MessageModel(messageId, quecDeviceModel, QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionREAD_ATTR, points);
            case 19:
                return new MessageModel(messageId, quecDeviceModel, QuecIotDataPointsModel.QuecIotDataPointAction.QuecIotDataPointActionWRITE_ATTR, points);
            default:
                return null;
        }
    }

    public static IotProtocolManager getInstance() {
        return Single.mInstance;
    }

    /**
     * A device counts as Matter only when its extras map holds a non-null entry under MATTER_TAG;
     * a null model gives false.
     */
    private boolean isMatterDevice(QuecDeviceModel deviceModel) {
        if (deviceModel == null) return false;
        return deviceModel.getExtras() != null && deviceModel.getExtras().get(MATTER_TAG) != null;
    }

    /**
     * No extras, or no Matter entry, counts as native. Otherwise the entry is cast to MatterInfo
     * and any isNative other than 0 counts as native. The model itself must be non-null.
     */
    private boolean isNativeDevice(QuecDeviceModel quecDeviceModel) {
        if (quecDeviceModel.getExtras() == null || quecDeviceModel.getExtras().get(MATTER_TAG) == null) {
            return true;
        }
        MatterInfo matterInfo = (MatterInfo) quecDeviceModel.getExtras().get(MATTER_TAG);
        return matterInfo.isNative != 0;
    }

    /**
     * The flag starts null and is set only by a matching ack in handleWsAckMessage. Caching the
     * same key again replaces the entry and resets it to null.
     */
    public void cacheWsCmd(String key, QuecMqttMessageModel quecMqttMessageModel) {
        cmdHashMap.put(key, new NamedValue(quecMqttMessageModel, null));
    }

    /**
     * True once an ack for the key has come back, whether or not it succeeded.
     */
    public boolean hasWsCmdAck(String key) {
        NamedValue model = cmdHashMap.get(key);
        return model != null && model.flag != null;
    }

    /**
     * Removes the entry whenever it exists, even while the ack is still pending. It returns true
     * only when the flag is TRUE, so a pending (null) flag, a FALSE flag or a missing key all give
     * false.
     */
    public boolean getAndRemoveWsCmdResult(String key) {
        NamedValue model = cmdHashMap.get(key);
        boolean success = false;
        if (model != null) {
            cmdHashMap.remove(key);
            success = Boolean.TRUE.equals(model.flag);
        }
        return success;
    }

    public void handleWsAckMessage(String cmd, String json) {
        QuecWebSocketAckMessageBean ackMessageBean = QuecGsonUtil.INSTANCE.gsonToBean(json, QuecWebSocketAckMessageBean.class);
        // The key must match the one passed to cacheWsCmd. For example, cmd "w" with msgId 7 gives
        // "w7". An ack whose key was never cached is ignored.
        String cmdKey = cmd + ackMessageBean.getMsgId();
        boolean success = ackMessageBean.getStatus().equals("succ");
        NamedValue model = cmdHashMap.get(cmdKey);
        if (model != null) {
            // Stores a new NamedValue that holds the same model object, so threads synchronised on
            // that object still get the notify. The flag is written before the notify, so a woken
            // thread sees it through hasWsCmdAck.
            cmdHashMap.put(cmdKey, new NamedValue(model.model, success));
            synchronized (model.model) {
                // notifyAll must be called while holding the model's monitor, which is why it sits
                // in the synchronized block.
                model.model.notifyAll();
            }
        }
    }

    public void modifyMatterDevice(QuecDeviceModel deviceModel) {
        FeedbackConsumer.getService();
    }

    /**
     * In BACKGROUND mode, EventBus delivers on a background thread when the event is posted from
     * the main thread, and on the posting thread otherwise.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageEvent messageEvent) {//当底层有消息回调过来，需要 转发的业务层
        QLog.d(TAG, "onEvent " + messageEvent);
        // Events without a model are dropped. The channel id is taken from the model's device.
        if (callBackListener != null && messageEvent.model != null) {
            callBackListener.onData(messageEvent.model.device.getChannelId(), messageEvent.model.channelType, messageEvent.model);
        }
    }

    public boolean sendMatterData(IQuecChannelManager.IQuecCallBackListener listener, IotResultCallback iotResultCallback, QuecIotChannelExtraData extraData, QuecDeviceModel quecDeviceModel, int command, List<QuecIotDataPointsModel.DataModel> points) {
        FeedbackConsumer.getService();
        return false;
    }

    private void setCallBack(IQuecChannelManager.IQuecCallBackListener listener) {
        this.callBackListener = listener;
    }

    private void sendData(QuecDeviceModel quecDeviceModel, MessageModel messageModel, IotResultCallback iotResultCallback, QuecIotChannelExtraData extraData) {
        // Native devices send MATTER with PRIORITY_FAST_FAIL and add Q_WS with PRIORITY_DEFAULT.
        // Non-native devices send MATTER alone, with PRIORITY_DEFAULT.
        boolean isWifiNative = isNativeDevice(quecDeviceModel);
        messageModel.extraData = extraData;
        Request.Builder builder = new Request.Builder().device(new Device(quecDeviceModel)).message(messageModel).extraData(messageModel.extraData).iotResultCallback(iotResultCallback);
        builder.addProtocol(2, Protocol.MATTER, isWifiNative ? Mode.PRIORITY_FAST_FAIL : Mode.PRIORITY_DEFAULT);
        if (isWifiNative) {
            builder.addProtocol(1, Protocol.Q_WS, Mode.PRIORITY_DEFAULT);
        }
        // enqueue is asynchronous, so the callbacks below run later on the dispatcher's thread,
        // not on the caller's.
        IotCall iotCall = client.newCall(builder.build());
        iotCall.enqueue(new IotCallBack() {
            @Override
            public void onFailure(IotCall call, IOException e) {
                if (iotResultCallback != null) {
                    // With a null iotResultCallback the outcome is discarded. The failure text is
                    // the channel id joined to "send dps error" plus the exception message.
                    iotResultCallback.onFail(new QuecResult<>(false, WriteFunction.SEND_FAILED, -1, quecDeviceModel.getChannelId() + "send dps error " + e.getMessage()));
                }
            }

            @Override
            public void onResponse(IotCall call, Response response) {
                if (iotResultCallback != null) {
                    if (response.isSuccess()) {
                        iotResultCallback.onSuccess();
                    } else {
                        iotResultCallback.onFail(new QuecResult<>(false, WriteFunction.SEND_FAILED, -1, quecDeviceModel.getChannelId() + "send dps error " + response.getErrorCode()));
                    }
                }
            }
        });
    }


    @Override
    public void statusChanged(MatterMeta matterMeta) {

    }
}
