/*
 * Holds the heartbeat state for one socket channel: a packet id and the time of the last heartbeat
 * reply. isConnect compares the current time with that reply time against a 30-second limit.
 */
package com.galrenex.sdk.socket.channel.kit.model;

import com.galrenex.basic.queclog.QLog;

import java.io.Serializable;
import java.nio.channels.SocketChannel;

/**
 * 心跳保活相关配置
 */
public class HeartBeatModel implements Serializable {
    /**
     * 服务端超时时间。超过时间没有收到客户端心跳，表明已经断开连接
     */
    private static final int TIME_OUT_PERIOD = 30 * 1000;

    private SocketChannel socketChannel;

    private short packetId;

    /**
     * 客户端收到服务器心跳应答的时间
     */
    private long pongTime;

    public short getPacketId() {
        return packetId;
    }

    public long getPongTime() {
        return pongTime;
    }

    public SocketChannel getSocketChannel() {
        return socketChannel;
    }

    /**
     * A pongTime of 0 is set to now, so the first check returns true. Example: pongTime 1000 and
     * now 32000 gives 31000 > 30000, so false. A gap of exactly 30000 still returns true.
     */
    public boolean isConnect() {
        long currentTime = System.currentTimeMillis();
        if (pongTime == 0L){
            pongTime = currentTime;
        }
        if (currentTime - pongTime > TIME_OUT_PERIOD) {
            QLog.i("心跳超时，2分钟内没有收到心跳");
            return false;
        } else {
            QLog.i("心跳正常，2分钟内有心跳");
            return true;
        }
    }

    public void setPacketId(short packetId) {
        this.packetId = packetId;
    }

    /**
     * isConnect keeps returning true only while this is updated within every 30 seconds.
     */
    public void setPongTime(long pongTime) {
        this.pongTime = pongTime;
    }

    public void setSocketChannel(SocketChannel socketChannel) {
        this.socketChannel = socketChannel;
    }
}
