/*
 * Drives Bluetooth Wi-Fi provisioning and cloud binding through one shared instance.
 * connectDevice2 connects to a device, and once it is connected, checkNotifiable subscribes to
 * characteristic 00009c40 by notify or indicate. Every packet received there goes to
 * parseDeviceData, which decodes it as TTLV and hands a WifiDataBean to wifiDataCallback when
 * payload id 9 arrives. writeDeviceData sets that callback and writes the Wi-Fi credentials and
 * settings to the same characteristic, so the subscription must be in place before writing for the
 * reply to be seen. disconnectDevice clears the callback, and bindDevice sends the binding request
 * through the device service over HTTP.
 */
package com.galrenex.sdk.smart.config.repository;

import android.text.TextUtils;
import android.util.Log;

import com.galrenex.app.blesdk.bleservice.IBleCallBack;
import com.galrenex.app.blesdk.bleservice.IBleService;
import com.galrenex.app.blesdk.bleservice.IFeedbackCallBack;
import com.galrenex.app.blesdk.bleservice.INotifyCallBack;
import com.galrenex.app.blesdk.utils.BleServiceLocater;
import com.galrenex.app.device.deviceservice.IDevService;
import com.galrenex.app.device.utils.DeviceServiceFactory;
import com.galrenex.app.quecnetwork.httpservice.IHttpCallBack;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.QuecGsonUtil;
import com.galrenex.basic.common.utils.ttlv.DecodeTools;
import com.galrenex.basic.common.utils.ttlv.EncodeTools;
import com.galrenex.basic.common.utils.ttlv.listener.IParseDataListener;
import com.galrenex.basic.common.utils.ttlv.model.EncodeResult;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.basic.queclog.QLog;
import com.galrenex.basic.quecmmkv.MmkvManager;
import com.galrenex.sdk.smart.config.api.QuecSmartConfigServiceManager;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceBingdingResult;
import com.galrenex.sdk.smart.config.api.bean.SmartConfigDeviceConst;
import com.galrenex.sdk.smart.config.api.bean.WifiDataBean;
import com.galrenex.sdk.smart.config.api.utils.SmartConfigDeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版本配网仓库类
 */
public class SmartConfigRepository {

    private final static String logTag = "SmartConfigRepository";

    /**
     * volatile, together with the second null check in getInstance, makes the double-checked lock
     * publish a fully built instance to other threads.
     */
    private static volatile SmartConfigRepository instance = null;

    /**
     * Holds the caller of the latest writeDeviceData; parseDeviceData reads it when payload id 9
     * arrives and disconnectDevice clears it, so only one caller at a time receives device data.
     */
    private QuecCallback<WifiDataBean> wifiDataCallback;

    private SmartConfigRepository() {
    }

    public static SmartConfigRepository getInstance() {
        if (instance == null) {
            // The lock is taken on QuecSmartConfigServiceManager's class object, so it contends
            // with any other code that synchronises on that same class.
            synchronized (QuecSmartConfigServiceManager.class) {
                if (instance == null) {
                    instance = new SmartConfigRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 释放蓝牙服务
     */
    public void release2() {
        // Releases the BLE service from BleServiceLocater; every other method here looks the
        // service up again on each call.
        BleServiceLocater.getService(IBleService.class).release();
    }

    /**
     * 停止新设备蓝牙扫描
     */
    public void stopScan2(){
        // Only stops scanning; an open connection is left as is.
        BleServiceLocater.getService(IBleService.class).stopScan();
    }

    /**
     * 断开蓝牙，清除wifi数据回调
     * @param macAddress
     */
    public void disconnectDevice(String macAddress){
        // The callback is cleared first, so packets decoded after this point are dropped rather
        // than reported to the previous caller, even when no connection was open.
        wifiDataCallback = null;
        if (BleServiceLocater.getService(IBleService.class).isConnected(macAddress)) {
            QLog.i(logTag, "APP断开蓝牙连接");
            //APP断开蓝牙连接
            BleServiceLocater.getService(IBleService.class).disConnect();
        }
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect(){
        // Unlike disconnectDevice, this disconnects without checking the MAC address and leaves
        // wifiDataCallback set.
        BleServiceLocater.getService(IBleService.class).disConnect();
    }

    /**
     * @param characteristicUuid 新版本mqtt配网：
     *                           00009c40-0000-1000-8000-00805f9b34fb
     */
    public void checkNotifiable(String characteristicUuid, int deviceType, QuecCallback<String> callback) {
        // NotifyCallback keeps the UUID, device type and callback so that, once the service
        // reports whether the characteristic supports notify, it can subscribe the matching way
        // and later forward packets with the right device type.
        BleServiceLocater.getService(IBleService.class).isNotifiable(characteristicUuid, new NotifyCallback(this,characteristicUuid,callback,deviceType));
    }

    /**
     * 解析设备的数据，并通过wifi数据回调返回
     *
     * @param data data
     */
    private void parseDeviceData(byte[] data,int deviceType) {
        QLog.i("getDataFromDevice", SmartConfigDeviceUtil.bytesToHexString(data));
        // The decoder reports a finished command through onSuccess and a problem as text through
        // onProcessing, which is only printed, so a caller waiting on wifiDataCallback hears
        // nothing for data that fails to decode.
        DecodeTools.getInstance().packetSlice(data, new IParseDataListener() {
            @Override
            public void onProcessing(String error) {
                System.out.println("onFail--:" + error);
            }

            @Override
            public void onSuccess(QuecTtlvCommandModel commandModel) {
                List<TTLVData> payloads = commandModel.getPayloads();
                if (payloads != null) {
                    // A fresh bean per decoded command means values from separate commands are
                    // never combined; pk and dk reach the caller only if they arrive in the same
                    // command as id 9.
                    WifiDataBean wifiDataBean = new WifiDataBean();
                    // New devices are treated as valid from the start; for other types the flag
                    // keeps the bean's initial value unless a Boolean payload with id 6 sets it,
                    // and because payloads are handled in order, id 6 must come before ids 7 to 9
                    // to let them through.
                    if (deviceType == SmartConfigDeviceConst.QUEC_NEW_DEVICE){
                        wifiDataBean.setEffective(true);
                    }
                    for (TTLVData payload : payloads) {
                        // Payloads are routed by the simple class name of their data: a byte array
                        // reports "byte[]", while numbers and flags arrive boxed as Long, Double
                        // or Boolean.
                        String type = payload.getData().getClass().getSimpleName();
                        switch (type) {
                            case "byte[]":
                                byte[] bytes = (byte[]) payload.getData();
                                String decodeResult = new String(bytes, StandardCharsets.UTF_8);
                                // While the bean is not effective, byte payloads are decoded but
                                // ignored.
                                if (wifiDataBean.isEffective()) {
                                    if (payload.getId() == 7) {
                                        wifiDataBean.setPk(decodeResult);
                                        QLog.i("getDataFromDevice", "pk=" + decodeResult);
                                    } else if (payload.getId() == 8) {
                                        wifiDataBean.setDk(decodeResult);
                                        QLog.i("getDataFromDevice", "dk=" + decodeResult);
                                    } else if (payload.getId() == 9) {
                                        wifiDataBean.setAuthCode(decodeResult);
                                        QLog.i("getDataFromDevice", "bindingCode received");
                                        // The callback fires as soon as id 9 is read, with
                                        // whatever pk and dk were set earlier in this command;
                                        // when the callback is null (not yet set, or cleared by
                                        // disconnectDevice), the data is dropped.
                                        if (wifiDataCallback != null) {
                                            wifiDataCallback.onResult(new QuecResult<WifiDataBean>(true, wifiDataBean));
                                        }
                                    }
                                }
                                break;
                            case "Long":
                                // Long and Double payloads are only logged and do not change the
                                // bean.
                                QLog.i("LONG content --:" + (long) payload.getData());
                                break;
                            case "Boolean":
                                boolean boolean1 = (boolean) payload.getData();
                                if (payload.getId() == 6) {
                                    wifiDataBean.setEffective(boolean1);
                                }
                                QLog.i("BOOLEAN content --:" + boolean1);
                                break;
                            case "Double":
                                QLog.i("double content --:" + (double) payload.getData());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }



    /**
     * MQ新版本配网之 写数据和获取数据
     *
     * @param ssid  设备要连接的wifi名称
     * @param pwd   wifi密码
     * @param delay 新设备为90，其余为0
     */
    public void writeDeviceData(String ssid, String pwd, long delay, DeviceBean deviceBean, QuecCallback<WifiDataBean> callback) {
        // The callback is stored before the write so that a reply arriving through parseDeviceData
        // finds it; a later call replaces it.
        wifiDataCallback = callback;
        // Payload ids are 1 SSID, 2 password, 11 delay, 12 MCC and 13 MQTT URL. Type 3 carries
        // UTF-8 bytes and type 2 carries a long. ssid must be non-null for getBytes.
        List<TTLVData> list = new ArrayList<>();
        //写ssid
        list.add(new TTLVData(1, 3, ssid.getBytes(StandardCharsets.UTF_8), true));
        //写密码
        if (!TextUtils.isEmpty(pwd)) {
            // A null or empty password (an open network) leaves id 2 out.
            list.add(new TTLVData(2, 3, pwd.getBytes(StandardCharsets.UTF_8), true));
        }
        //写delay
        if (delay > 0) {
            // A delay of zero or below is left out.
            list.add(new TTLVData(11, 2, delay, true));
        }
        // getMqttUrl returns null for an endpoint other than 1 to 4, and the MQTT URL payload is
        // then left out.
        String mqttUrl = SmartConfigDeviceUtil.getMqttUrl(deviceBean);
        //写mqtt 地址
        if (mqttUrl != null) {
            list.add(new TTLVData(13, 3, mqttUrl.getBytes(StandardCharsets.UTF_8), true));
            QLog.e("writeOldData---url", mqttUrl);
        }
        //写mcc
        String mcc = MmkvManager.getInstance().get("QUEC_LOGIN_COUNTRY_MCC", "");
        // A stored MCC must be a decimal integer string: "310" becomes payload 310L with id 12,
        // while a non-numeric value makes Integer.valueOf throw NumberFormatException before
        // anything is written.
        if (!TextUtils.isEmpty(mcc)) {
            Long long1 = Long.valueOf(Integer.valueOf(mcc).longValue());
            list.add(new TTLVData(12, 2, long1, true));
            QLog.e("writeToDevice---mcc", mcc);
        }

        QuecTtlvCommandModel commandModel = new QuecTtlvCommandModel();
        commandModel.setCmd(SmartConfigDeviceConst.BLE_CMD_WIFI_CONFIG);
        commandModel.setPayloads(list);
        //这里调用公版组包代码
        EncodeResult encodeResult = EncodeTools.getInstance().startEncode(commandModel);
        Log.e("writeOldData", SmartConfigDeviceUtil.bytesToHexString(encodeResult.getCmdData()));
        //这里调用蓝牙写方法
        BleServiceLocater.getService(IBleService.class).write("00009c40-0000-1000-8000-00805f9b34fb", encodeResult.getCmdData(), new IFeedbackCallBack() {
            @Override
            public void onFail(Throwable throwable) {
                QLog.i("writeToDevice", "write failed bridge");
                throwable.printStackTrace();
                // A failed write reports false with an empty bean straight to the callback
                // argument, while the stored wifiDataCallback stays set.
                callback.onResult(new QuecResult<WifiDataBean>(false, new WifiDataBean()));
            }

            @Override
            public void receiveData(byte[] data) {
                QLog.i("writeToDevice", "write success bridge");
            }
        });
    }


    /**
     * 绑定设备
     *
     * @param productKey pid
     * @param sn         sn
     * @param name       设备名称
     * @param position   位置
     */
    public void bindDevice(String productKey, String sn, String macAddress, String name, int position,QuecCallback<DeviceBingdingResult> callback){
        //用户配置的家庭ID
        String curFamilyName = MmkvManager.getInstance().get("familyId", "");
        //是否开启家庭模式，如果参数是true,则为家庭模式，为false则是个人模式
        Boolean usrModel = MmkvManager.getInstance().get("familyModeEnabled", Boolean.FALSE);
        //个人模式的bind接口
        bindDeviceByWifi2(productKey, sn, macAddress, name,position,callback);
    }




    /**
     * 个人模式设备绑定
     *
     * @param productKey pid
     * @param sn         sn
     * @param name       设备名称
     * @param position   位置
     */
    private void bindDeviceByWifi2(String productKey, String sn, String macAddress, String name, int position, QuecCallback<DeviceBingdingResult> callback) {
        // A positive position uses the service overload that also sends the position; zero or
        // below uses the one without it.
        if (position > 0){
            DeviceServiceFactory.getInstance().getService(IDevService.class)
                    .bindDeviceByWifi(productKey, sn, macAddress, name, position,
                            new IHttpCallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    // The result is reported as true whenever the HTTP call
                                    // returns, carrying the server's data, code and message, so
                                    // callers must read the code to know whether binding was
                                    // accepted.
                                    QuecResult<DeviceBingdingResult> result = QuecGsonUtil.INSTANCE.
                                            getResult(data, DeviceBingdingResult.class);
                                    callback.onResult(new QuecResult<DeviceBingdingResult>(
                                            true, result.getData(), result.getCode(), result.getMsg()));
                                    QLog.i("bindDeviceByWifi--:" + data);
                                }

                                @Override
                                public void onFail(Throwable throwable) {
                                    throwable.printStackTrace();
                                    // A transport failure reports false with an empty result, code
                                    // 0 and an empty message.
                                    callback.onResult(new QuecResult<DeviceBingdingResult>(
                                            false, new DeviceBingdingResult()
                                            , 0, ""));
                                }
                            });
        }else {
            // Same success and failure handling as the branch above, only without the position.
            DeviceServiceFactory.getInstance().getService(IDevService.class)
                    .bindDeviceByWifi(productKey, sn, macAddress, name,
                            new IHttpCallBack() {
                                @Override
                                public void onSuccess(String data) {
                                    QuecResult<DeviceBingdingResult> result = QuecGsonUtil.INSTANCE.
                                            getResult(data, DeviceBingdingResult.class);
                                    callback.onResult(new QuecResult<DeviceBingdingResult>(
                                            true, result.getData(), result.getCode(), result.getMsg()));
                                    QLog.i("bindDeviceByWifi--:" + data);
                                }

                                @Override
                                public void onFail(Throwable throwable) {
                                    throwable.printStackTrace();
                                    callback.onResult(new QuecResult<DeviceBingdingResult>(
                                            false, new DeviceBingdingResult()
                                            , 0, ""));
                                }
                            });
        }
    }

    /**
     * Per-request state for one subscription: isNotify chooses notify or indicate, the ready
     * callbacks report the subscription result to the caller of checkNotifiable, and the feedback
     * callbacks forward every received packet to parseDeviceData with the stored device type.
     */
    class NotifyCallback implements INotifyCallBack{

        final SmartConfigRepository repository;
        final String characteristicUuid;
        final QuecCallback callback;
        final int deviceType;

        NotifyCallback(SmartConfigRepository repository, String characteristicUuid, QuecCallback callback, int deviceType) {
            this.repository = repository;
            this.characteristicUuid = characteristicUuid;
            this.callback = callback;
            this.deviceType = deviceType;
        }

        @Override
        public void isNotify(boolean b) {
            // True selects notification and false selects indication; both paths use the same
            // ready and feedback handling, and only the subscription call differs.
            if (b) {
                //通知方式，无回包
                BleServiceLocater.getService(IBleService.class).setNotify(characteristicUuid,
                        new NotifyReadyCallback(this),
                        new NotifyFeedbackCallback(this));
            } else {
                //指示方式
                BleServiceLocater.getService(IBleService.class).setIndicate(characteristicUuid,
                        new IndicateReadyCallback(this),
                        new IndicateFeedbackCallback(this));
            }
        }

        class NotifyReadyCallback implements IBleCallBack{

            final NotifyCallback notifyCallback;

            NotifyReadyCallback(NotifyCallback notifyCallback) {
                this.notifyCallback = notifyCallback;
            }

            @Override
            public void onSuccess() {
                QLog.i(logTag, "可以读取数据回调1");
                // Reports success with an empty string; connectDevice2 turns this result into its
                // own success.
                notifyCallback.callback.onResult(new QuecResult(true, ""));
            }

            @Override
            public void onFail(Throwable throwable) {
                notifyCallback.callback.onResult(new QuecResult(false, ""));
            }
        }

        class NotifyFeedbackCallback implements IFeedbackCallBack{

            final NotifyCallback notifyCallback;

            NotifyFeedbackCallback(NotifyCallback notifyCallback) {
                this.notifyCallback = notifyCallback;
            }

            @Override
            public void onFail(Throwable throwable) {
                // A receive error is only printed; no result goes to any caller.
                throwable.printStackTrace();
            }

            @Override
            public void receiveData(byte[] data) {
                // Every notified packet is decoded with the device type that was given to
                // checkNotifiable.
                notifyCallback.repository.parseDeviceData(data, notifyCallback.deviceType);
            }
        }

        class IndicateReadyCallback implements IBleCallBack{

            final NotifyCallback notifyCallback;

            IndicateReadyCallback(NotifyCallback notifyCallback) {
                this.notifyCallback = notifyCallback;
            }

            @Override
            public void onSuccess() {
                QLog.i(logTag, "可以读取数据回调2");
                // Same result as the notification path, so callers cannot tell which mode was
                // used.
                notifyCallback.callback.onResult(new QuecResult(true, ""));
            }

            @Override
            public void onFail(Throwable throwable) {
                notifyCallback.callback.onResult(new QuecResult(false, ""));
            }
        }

        class IndicateFeedbackCallback implements IFeedbackCallBack{

            final NotifyCallback notifyCallback;

            IndicateFeedbackCallback(NotifyCallback notifyCallback) {
                this.notifyCallback = notifyCallback;
            }

            @Override
            public void onFail(Throwable throwable) {
                // As with notification, an error is only printed.
                throwable.printStackTrace();
            }

            @Override
            public void receiveData(byte[] data) {
                // Every indicated packet takes the same decoding path as a notified one.
                notifyCallback.repository.parseDeviceData(data, notifyCallback.deviceType);
            }
        }
    }


    /**
     * 蓝牙连接成功或断开状态的回调
     *
     * @param macAddress
     */
    public void connectDevice2(String macAddress, int deviceType, final QuecCallback<String> callback) {
        // The caller hears success only after the link is up and the subscription on
        // characteristic 00009c40 has succeeded, so writeDeviceData can be called next and its
        // reply will be received.
        BleServiceLocater.getService(IBleService.class).connectDevice(macAddress, new IBleCallBack() {
            @Override
            public void onSuccess() {
                QLog.i(logTag, "蓝牙连接成功");
                //检查特征是否支持通知并开启监听
                checkNotifiable("00009c40-0000-1000-8000-00805f9b34fb", deviceType, new QuecCallback<String>() {
                    @Override
                    public void onResult(QuecResult<String> result) {
                        // The subscription outcome is passed on as true or false with an empty
                        // string, dropping any other detail.
                        if (result.isSuccess()) {
                            callback.onResult(new QuecResult(true,""));
                        } else {
                            callback.onResult(new QuecResult(false,""));
                        }
                    }
                });
            }
            @Override
            public void onFail(Throwable throwable) {
                // A connection failure, which the log text treats as a disconnect, reports false
                // with an empty string.
                QLog.i(logTag, "蓝牙连接断开");
                throwable.printStackTrace();
                callback.onResult(new QuecResult(false,""));
            }
        });
    }

}
