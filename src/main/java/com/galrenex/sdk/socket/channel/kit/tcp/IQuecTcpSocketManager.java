/*
 * Keeps TCP links to LAN devices, each named by a socket id the caller picks. connect opens one to
 * an ip and port, send writes a TTLV command on it, and one listener gets every link's connects,
 * disconnects and incoming commands by that id.
 */
package com.galrenex.sdk.socket.channel.kit.tcp;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;

/**
 * TCP channels to LAN devices, one per socket id, carrying TTLV frames.
 */
public interface IQuecTcpSocketManager {
    void removeCallbackListener();

    IQuecTcpSocketManager setCallbackListener(SocketCallBackListener callBackListener);

    void connect(String socketId, String ip, int port);

    void send(String socketId, QuecTtlvCommandModel quecTtlvCommandModel);

    interface SocketCallBackListener {
        void onConnect(String socketId);

        void onDisConnect(String socketId, String msg);

        void onMessage(String socketId, QuecTtlvCommandModel quecTtlvCommandModel);
    }
}
