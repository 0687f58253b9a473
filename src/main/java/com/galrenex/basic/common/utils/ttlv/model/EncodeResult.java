/*
 * Carries one encoded frame out of EncodeTools.startEncode.
 */
package com.galrenex.basic.common.utils.ttlv.model;

/**
 * The bytes of one encoded frame, ready to write to the channel.
 */
public class EncodeResult {
    /**
     * The array is stored and returned as is, without copying.
     */
    private final byte[] cmdData;

    public EncodeResult(byte[] cmdData) {
        this.cmdData = cmdData;
    }

    public byte[] getCmdData() {
        return cmdData;
    }
}
