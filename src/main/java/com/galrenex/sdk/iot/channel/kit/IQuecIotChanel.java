/*
 * Contract for managing per-device communication channels in an Android app. Channels are started
 * for one device or for a list. Data points are then sent through a channel picked by device key
 * and type, and the outcome goes to an IotResultCallback. Channels can be closed one at a time,
 * all at once, or on the wifi path. Callers can also query a device's channel type, WebSocket
 * subscription and connection state, and can register listeners for connection-state changes.
 */
package com.galrenex.sdk.iot.channel.kit;

import android.content.Context;

import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelType;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotDataSendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.OnChannelConnectingStateChange;

import java.util.List;

/**
 * closeChannel and sendData name the channel type as an int, while getChannelType returns a
 * QuecIotChannelType. Callers therefore convert between the two forms.
 */
public interface IQuecIotChanel {

    /*******************************************************************************************************************/
    /*************************************************** 设备通道 *******************************************************/
    /*****************************************************************************************************************/

    /**
     * 启动某个设备的通道
     *
     * @param context     上下文对象
     * @param deviceModel 设备
     * @param sendMode    通讯模式{@link QuecIotDataSendMode}
     */
    void startChannel(Context context, QuecDeviceModel deviceModel, QuecIotDataSendMode sendMode);

    /**
     * 批量启动通道
     */
    void startChannels(Context context, List<QuecDeviceModel> deviceModelList);

    /**
     * 关闭某个通道
     */
    void closeChannel(String deviceKey,int channelType);

    /**
     * 关闭所有通道
     */
    void closeAllChannels();

    /**
     * 关闭设备的wifi通道
     */
    void closeWifiChannel();

    /**
     * @param deviceModel 设备实体
     * @return 设备是否已订阅 WebSocket
     */
    boolean isWebSocketSubscribe(QuecDeviceModel deviceModel);

    /**
     * This lookup takes only the device key, whereas the subscription and connection-state methods
     * take the full device model.
     */
    QuecIotChannelType getChannelType(String deviceKey);

    /*******************************************************************************************************************/
    /*************************************************** 设备数据发送 *******************************************************/
    /*****************************************************************************************************************/

    /**
     * APP通过设备通道下发数据
     * @param deviceKey   设备的deviceKey
     * @param type        通道的类型{@link QuecIotChannelType}
     * @param dataPoints  数据模型,{@link QuecIotDataPointsModel}
     * @param extraData   附加数据
     * @param callback    结果回调{@link IotResultCallback}
     */
    void sendData(String deviceKey, int type, List<QuecIotDataPointsModel.DataModel> dataPoints, QuecIotChannelExtraData extraData, IotResultCallback callback);

    /*******************************************************************************************************************/
    /*************************************************** 设备通道连接状态 *******************************************************/
    /*****************************************************************************************************************/

    int getDeviceConnectingState(QuecDeviceModel deviceModel);

    /**
     * This pairs with removeConnectingStateListener, which takes the same device model and
     * listener pair.
     */
    void setConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener);

    /**
     * This is the counterpart of setConnectingStateListener and is passed the same device model
     * and listener.
     */
    void removeConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener);

}
