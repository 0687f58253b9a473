/*
 * An immutable set of send options: every field is set once in the constructor and only read
 * through getters.
 */
package com.galrenex.sdk.iot.channel.kit.model;

/**
 * Options of a data-point send: over the cloud channel, a cache time (s) or sendJson sends JSON
 * matched by msgId instead of TTLV; cover replaces an earlier cached command.
 */
public class QuecIotChannelExtraData {
    private long cacheTime;
    private boolean sendJson;
    private long msgId;
    private boolean cover;

    /**
     * Parameter order is msgId, cacheTime, sendJson, cover, unlike the field order; with two longs
     * in a row, swapping msgId and cacheTime still compiles.
     */
    public QuecIotChannelExtraData(long msgId, long cacheTime, boolean sendJson, boolean cover) {
        this.msgId = msgId;
        this.cacheTime = cacheTime;
        this.sendJson = sendJson;
        this.cover = cover;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public boolean isSendJson() {
        return sendJson;
    }

    public long getMsgId() {
        return msgId;
    }

    public boolean isCover() {
        return cover;
    }
}
