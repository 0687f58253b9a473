/*
 * Declares the channel operations that IotChannelController carries out for device models. These
 * cover opening, closing and removing channels, reading connection and online states, registering
 * listeners, and reading or writing data points over a channel or over HTTP. Channels are named by
 * a channel id string.
 */
package com.galrenex.app.device.iot;

import android.content.Context;

import com.galrenex.app.device.bean.BatchControlDevice;
import com.galrenex.app.device.bean.BatchControlModel;
import com.galrenex.app.device.bean.DpsHttpExtraDataBean;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.sdk.iot.channel.kit.callback.IotResultCallback;
import com.galrenex.sdk.iot.channel.kit.chanel.IQuecChannelManager;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotDataSendMode;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotChannelExtraData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;
import com.galrenex.sdk.iot.channel.kit.util.OnChannelConnectingStateChange;

import java.util.List;

public interface IIotChannelControl {

    public void bleOnlyCheckReopen(String channelId);
    public void closeChannel(String channelid, int mode);
    public void closeChannelAll();
    public int getBleState();
    public int getDeviceConnectingState(QuecDeviceModel deviceModel);
    public int getOnlineState(String channelid);
    public boolean isWebsocketSubscribe(QuecDeviceModel quecDeviceModel);
    public void readDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData, IotResultCallback callback);
    public void removeConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener);
    public void removeDeviceChannel(String channelId);
    public void removeListener(IQuecChannelManager.IQuecCallBackListener listener);
    public void setConnectingStateListener(QuecDeviceModel deviceModel, OnChannelConnectingStateChange listener);
    /**
     * Returns the controller itself, so a caller can chain further calls after registering a
     * listener.
     */
    public IotChannelController setListener(IQuecChannelManager.IQuecCallBackListener listener);
    public void startChannel(Context context, QuecDeviceModel quecDeviceModel, QuecIotDataSendMode sendMode);
    public void startChannels(Context context, List<QuecDeviceModel> list, IQuecChannelManager.IQuecCallBackListener listener);
    public void writeDps(String channelId, List<QuecIotDataPointsModel.DataModel> dps, QuecIotChannelExtraData extraData, IotResultCallback callback);
    /**
     * Sends data points over HTTP instead of an open channel. The result arrives through the
     * callback as a BatchControlModel wrapped in a QuecResult.
     */
    public void writeDpsByHttp(List<QuecIotDataPointsModel.DataModel<Object>> dps, List<BatchControlDevice> list, int mode, DpsHttpExtraDataBean extraData, QuecCallback<BatchControlModel> callback);

}
