/*
 * Passes device channel operations on to the singleton QuecIotChannelManager. It also keeps a
 * local set of started device models and a list of listeners. startChannel and startChannels
 * record the device models, then install callBackListener on the manager before starting.
 * Connection, data, close and Bluetooth-close events from the manager are then logged and passed
 * on to every registered listener. Data points are first run through DataModelUtils.transform.
 * readDps and writeDps rewrite data points through convertSendData before sending. writeDpsByHttp
 * turns them into a JSON body for the IDevService batch control call.
 */
package com.galrenex.app.device.iot;

import android.content.Context;
import android.text.TextUtils;

import com.galrenex.app.device.bean.BatchControlDevice;
import com.galrenex.app.device.bean.BatchControlModel;
import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.app.device.deviceservice.IDevService;
import com.galrenex.app.device.utils.DeviceServiceFactory;
import com.galrenex.app.device.utils.Dps2HttpDataConverter;
import com.galrenex.app.device.ws.DataModelUtils;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.sdk.iot.channel.kit.QuecIotChannelManager;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.chanel.IQuecChannelManager.IQuecCallBackListener;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotDataSendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.OnChannelConnectingStateChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class IotChannelController implements IIotChannelControl {
    private static final String TAG = "IotChannelController";
    private static IotChannelController instance;
    /**
     * Resolved once, when the singleton is built. writeDpsByHttp uses it for the HTTP batch
     * control call.
     */
    private IDevService devService = DeviceServiceFactory.getInstance().getService(IDevService.class);
    /**
     * Device models started through this controller. getQuecDeviceModel searches it by channel id,
     * and removeDeviceChannel removes from it by channel id.
     */
    private Set<QuecDeviceModel> deviceModelList = new HashSet();
    /**
     * A copy-on-write list, so the event loops below can iterate it while setListener or
     * removeListener change it.
     */
    private List<IQuecCallBackListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Installed on the manager by startChannel and startChannels. Each event is passed to every
     * non-null registered listener.
     */
    IQuecCallBackListener callBackListener = new IQuecCallBackListener() {
        public void onBleClose(String channelId) {
            QLog.i("IotChannelController", "断开蓝牙连接 channelId=" + channelId);

            for (IQuecCallBackListener i : listeners) {
                if (i != null) {
                    i.onBleClose(channelId);
                }
            }
        }

        // Events with a null channel type are dropped. They are neither logged nor passed on.
        public void onConnect(String channelId, QuecIotChannelType mode, boolean isConnect, String msg) {
            if (mode != null) {
                QLog.i("IotChannelController", " iot-channel login " + isConnect + " channelId:" + channelId + " channelType=" + IotChannelController.getChannelName(mode));
                for (IQuecCallBackListener i : listeners) {
                    if (i != null) {
                        i.onConnect(channelId, mode, isConnect, msg);
                    }
                }
            }
        }

        // The payload is logged only when present. It is transformed once, and that same
        // transformed model goes to every listener.
        public void onData(String channelId, QuecIotChannelType type, QuecIotDataPointsModel dataPointModel) {
            String channelType = IotChannelController.getChannelName(type);
            if (dataPointModel != null) {
                QLog.i("IotChannelController", "channelType =" + channelType + " / iot-channel onData=" + QuecGsonUtil.INSTANCE.gsonString(dataPointModel));
            }

            QuecIotDataPointsModel target = DataModelUtils.transform(dataPointModel);
            for (IQuecCallBackListener i : listeners) {
                if (i != null) {
                    i.onData(channelId, type, target);
                }
            }
        }

        public void onDisConnect(String channelId, QuecIotChannelType mode) {
            QLog.i("IotChannelController", "iot-channel close success " + "channelId=" + channelId + "channelType=" + IotChannelController.getChannelName(mode));
            for (IQuecCallBackListener i : listeners) {
                if (i != null) {
                    i.onDisConnect(channelId, mode);
                }
            }
        }
    };


    /**
     * Used only for log text. A value of 1 gives "wifi", 2 gives "ws", 3 gives "ble", and any
     * other value gives "unknown".
     */
    private static String getChannelName(QuecIotChannelType type) {
        if (type.getVal() == 1) {
            return "wifi";
        } else if (type.getVal() == 2) {
            return "ws";
        } else {
            return type.getVal() == 3 ? "ble" : "unknown";
        }
    }

    /**
     * Lazily creates the single instance under a class lock. The second null check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static IotChannelController getInstance() {
        if (instance == null) {
            synchronized (IotChannelController.class) {
                if (instance == null) {
                    instance = new IotChannelController();
                }
            }
        }

        return instance;
    }

    private IotChannelController() {
    }

    @Override
    public void bleOnlyCheckReopen(String channelId) {
        QuecIotChannelManager.getInstance().bleOnlyCheckReopen(channelId);
    }

    @Override
    public void closeChannel(String channelid, int mode) {
        QuecIotChannelManager.getInstance().closeChannel(channelid, mode);
    }

    /**
     * 关闭所有通道
     */
    @Override
    public void closeChannelAll() {
        QuecIotChannelManager.getInstance().closeAllChannels();
    }

    @Override
    public int getBleState() {
        return QuecIotChannelManager.getInstance().getBleState();
    }

    @Override
    public int getDeviceConnectingState(QuecDeviceModel deviceModel) {
        return QuecIotChannelManager.getInstance().getDeviceConnectingState(deviceModel);
    }

    @Override
    public int getOnlineState(String channelid) {
        return QuecIotChannelManager.getInstance().getOnlineState(channelid);
    }

    /**
     * Scans the whole set and returns the last model whose channel id matches. It returns null
     * when the set is empty or nothing matches.
     */
    public QuecDeviceModel getQuecDeviceModel(String channelId) {
        QuecDeviceModel quecDeviceModel = null;
        int i = this.deviceModelList.size();
        if (i > 0) {
            Iterator iterator = this.deviceModelList.iterator();

            while (iterator.hasNext()) {
                QuecDeviceModel item = (QuecDeviceModel) iterator.next();
                if (TextUtils.equals(item.getChannelId(), channelId)) {
                    quecDeviceModel = item;
                }
            }
        }

        return quecDeviceModel;
    }

    @Override
    public boolean isWebsocketSubscribe(QuecDeviceModel quecDeviceModel) {
        return QuecIotChannelManager.getInstance().isWebSocketSubscribe(quecDeviceModel);
    }

    @Override
    public void readDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData, IotResultCallback callback) {
        // The returned list is the same list that was passed in, after it has gone through
        // DataModelUtils.coverModelData with isWrite set to false.
        List<QuecIotDataPointsModel.DataModel> dpsList = convertSendData(channelId, dps, false);
        QuecIotChannelManager.getInstance().sendData(channelId, 17, dpsList, extraData, callback);
    }

    @Override
    public void removeConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener) {
        QuecIotChannelManager.getInstance().removeConnectingStateListener(deviceModel, listener);
    }

    @Override
    public void removeDeviceChannel(String channelId) {
        // Stops at the first model with a matching channel id. Because of the break, the set is
        // not iterated further after the removal.
        Iterator iterator = this.deviceModelList.iterator();

        while (iterator.hasNext()) {
            QuecDeviceModel item = (QuecDeviceModel) iterator.next();
            if (TextUtils.equals(item.getChannelId(), channelId)) {
                this.deviceModelList.remove(item);
                break;
            }
        }
        // The manager is told to remove the channel even when no local model matched.
        QuecIotChannelManager.getInstance().removeDeviceChannel(channelId);
    }

    @Override
    public void removeListener(IQuecCallBackListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void setConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener) {
        QuecIotChannelManager.getInstance().setConnectingStateListener(deviceModel, listener);
    }

    @Override
    public IotChannelController setListener(IQuecCallBackListener listener) {
        // Duplicate registrations are ignored, so each listener gets each event only once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

        return instance;
    }

    @Override
    public void startChannel(Context context, QuecDeviceModel quecDeviceModel, QuecIotDataSendMode sendMode) {
        // This list is built but is not passed anywhere below.
        List<QuecDeviceModel> data = new ArrayList();
        data.add(quecDeviceModel);
        boolean inList = false;
        Iterator iterator;
        // A model counts as already known when any stored model has the same channel id. In that
        // case it is not added again.
        if (quecDeviceModel != null) {
            iterator = this.deviceModelList.iterator();

            while (iterator.hasNext()) {
                QuecDeviceModel item = (QuecDeviceModel) iterator.next();
                if (TextUtils.equals(item.getChannelId(), quecDeviceModel.getChannelId())) {
                    inList = true;
                }
            }
        }

        if (!inList && quecDeviceModel != null) {
            this.deviceModelList.add(quecDeviceModel);
        }

        // The relay listener is set on the manager before every start, so events for this channel
        // reach the registered listeners.
        QuecIotChannelManager.getInstance().setCallbackListener(this.callBackListener).startChannel(context, quecDeviceModel, sendMode);
    }

    @Override
    public void startChannels(Context context, List<QuecDeviceModel> list, IQuecCallBackListener listener) {
        // No channel-id check is done before adding, unlike startChannel. The given listener is
        // also registered before the channels start.
        this.deviceModelList.addAll(list);
        this.setListener(listener);
        QuecIotChannelManager.getInstance().setCallbackListener(this.callBackListener).startChannels(context, list);
    }

    @Override
    public void writeDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData, IotResultCallback callback) {
        // Same path as readDps, except isWrite is true and the manager is called with 19 instead
        // of 17.
        List<QuecIotDataPointsModel.DataModel> dpsList = convertSendData(channelId, dps, true);
        QuecIotChannelManager.getInstance().sendData(channelId, 19, dpsList, extraData, callback);
    }

    @Override
    public void writeDpsByHttp(List<QuecIotDataPointsModel.DataModel<Object>> dps, List<BatchControlDevice> list, int endTime, DpsHttpExtraDataBean extraData, QuecCallback<BatchControlModel> callback) {
        Dps2HttpDataConverter converter = new Dps2HttpDataConverter();
        // The product key comes from the first device in the list, so the list must not be empty.
        // extraData must also be non-null, since its cache and format fields are read below.
        List<Map<String, Object>> httpReqBody = converter.convert(dps, list.get(0).getProductKey());
        String reqBody = QuecGsonUtil.INSTANCE.gsonString(httpReqBody);
        // The endTime argument is passed as the controlTtype parameter of batchControlDevice.
        this.devService.batchControlDevice(reqBody, list, extraData.getCacheTime(), extraData.getIsCache(), extraData.getCover(), extraData.getDataFormat(), endTime, new IHttpCallBack() {
            public void onFail(Throwable throwable) {
                callback.onResult(new QuecResult(throwable));
            }

            public void onSuccess(String response) {
                QuecResult<BatchControlModel> result = QuecGsonUtil.INSTANCE.getResult(response, BatchControlModel.class);
                // Success is decided only by the response code. A code of 200 sets success to
                // true, and any other code, such as 400, sets it to false.
                result.setSuccess(result.getCode() == 200);
                callback.onResult(result);
            }
        });
    }

    private List<QuecIotDataPointsModel.DataModel> convertSendData(String channelId, List<QuecIotDataPointsModel.DataModel> dpsList, boolean isWrite) {
        QLog.e("IotChannelController", "dps data:  " + QuecGsonUtil.INSTANCE.gsonString(dpsList));
        QuecIotDataPointsModel dataPointModel = new QuecIotDataPointsModel();
        // The product key is the part of the channel id before the first underscore. For example,
        // "pk1_dev9" gives "pk1". A channel id with no underscore makes indexOf return -1, and
        // substring then throws StringIndexOutOfBoundsException.
        dataPointModel.pk = channelId.substring(0, channelId.indexOf("_"));
        dataPointModel.dps = dpsList;
        DataModelUtils.coverModelData(dataPointModel.pk, dpsList, isWrite);
        return dpsList;
    }
}
