package com.galrenex.sdk.iot.channel.kit.chanel;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.Map;

/**
 * Unlike IQuecIotChanel, sendData here takes a QuecTtlvCommandModel, and closeChannel takes only a
 * deviceKey with no channel type.
 */
public interface IQuecChannelManager {

    /**
     * sendLogin receives the device secret key alongside the login data, while sendRandom takes
     * only a deviceKey.
     */
    interface IQuecChannelLoginDelegate{
        void sendLogin(String loginData,String deviceSecretKey);
        void sendRandom(String deviceKey);
    }

    /**
     * Events are reported by deviceKey and QuecIotChannelType, except onBleClose, which reports a
     * Bluetooth address instead.
     */
    interface IQuecCallBackListener {

        /**
         * 设备断开连接
         *
         * @param deviceKey   设备的deviceKey
         * @param channelType 通道的类型{@link QuecIotChannelType}
         */
        void onDisConnect(String deviceKey,QuecIotChannelType channelType);


        /**
         * 设备发来的数据
         *
         * @param deviceKey      设备的deviceKey
         * @param channelType    通道的类型{@link QuecIotChannelType}
         * @param dataPointsModel 数据模型,{@link QuecIotDataPointsModel}
         */
         void onData(String deviceKey, QuecIotChannelType channelType, QuecIotDataPointsModel dataPointsModel);


        /**
         * 设备连接通道连接回调
         *
         * @param deviceKey   设备的deviceKey
         * @param channelType 通道的类型{@link QuecIotChannelType}
         * @param success     是否成功
         * @param message     描述信息
         */
         void onConnect(String deviceKey,QuecIotChannelType channelType, boolean success, String message);

         /**
          * 蓝牙断开监听
          *
          * @param macAddress 蓝牙地址
          */
         void onBleClose(String macAddress);

    }

    /**
     * 断开设备的连接
     * @param deviceKey 设备的deviceKey
     */
    void closeChannel(String deviceKey);

    /**
     * 发送数据到server或设备
     *
     * @param deviceKey      设备的deviceKey
     * @param commandModel   数据，{@link QuecTtlvCommandModel}
     */
    void sendData(String deviceKey,QuecTtlvCommandModel commandModel);

    /**
     * 启动多个设备的通道
     *
     * @param devices 设备集合
     */
    void startMultiChannel(Map<String, QuecDeviceModel> devices);


    /**
     * Takes a map of the same shape as startMultiChannel.
     */
    void closeChannelAll(Map<String, QuecDeviceModel> devices);
    /**
     * 清除设备对应的数据缓存数据
     * @param deviceKey 设备的id
     */
    void cleanChannelData(String deviceKey);

    /**
     * 停止广播
     */
    void stopBroadcast();

}
