/*
 * Getters only, filled from the parsed message; a missing msgId reads 0 and a missing status reads
 * null.
 */
package com.galrenex.sdk.iot.channel.kit.model;

/**
 * The cloud's SENDACK message: {"type":"SENDACK","productKey","deviceKey","msgId","status":"succ"|"fail"}.
 */
public class QuecWebSocketAckMessageBean {
    private long msgId;
    private String status;

    public long getMsgId() {
        return msgId;
    }

    public String getStatus() {
        return status;
    }
}
