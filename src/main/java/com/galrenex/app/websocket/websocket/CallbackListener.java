/*
 * Each device's answer arrives as one SubscribeRespModel.DeviceData carrying its keys, code and
 * message; onData receives raw text.
 */
package com.galrenex.app.websocket.websocket;

import com.galrenex.app.websocket.websocket.cmd.SubscribeRespModel;

/**
 * What WsManager tells its one listener: the login succeeded, a subscribed device's answer, and
 * each acknowledgement or message text.
 */
public interface CallbackListener {
    void onLogin();

    void onDeviceConnectToCloud(SubscribeRespModel.DeviceData deviceData);

    void onData(String data);
}
