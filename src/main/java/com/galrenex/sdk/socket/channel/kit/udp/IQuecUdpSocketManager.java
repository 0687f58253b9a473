/*
 * Finds LAN devices over UDP. Sending the broadcast bytes and listening for answers start and stop
 * separately, and the one listener gets each answer already turned into a device model.
 */
package com.galrenex.sdk.socket.channel.kit.udp;

import com.galrenex.basic.common.entity.QuecDeviceModel;

/**
 * UDP discovery of LAN devices: a periodic broadcast, and the devices' answers as device models.
 */
public interface IQuecUdpSocketManager {
    IQuecUdpSocketManager setOnMessageListener(OnMessageListener onMessageListener);

    void removeOnMessageListener();

    void startSendBroadcast(byte[] data);

    void stopSendBroadcast();

    void startReceiveBroadcast();

    void stopReceiveBroadcast();

    interface OnMessageListener {
        void onMessage(QuecDeviceModel deviceModel);
    }
}
