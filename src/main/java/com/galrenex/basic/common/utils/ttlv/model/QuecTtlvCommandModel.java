/*
 * A mutable holder passed between the codec classes. EncodeTools reads it and writes the packet id
 * back, while DecodeTools fills a fresh one per frame.
 */
package com.galrenex.basic.common.utils.ttlv.model;

import java.util.List;

/**
 * One TTLV command frame: command code, packet id (0..65535) and its payload items.
 */
public class QuecTtlvCommandModel {
    /**
     * Written as u16, so only the low 16 bits reach the wire.
     */
    private int cmd;
    private int packetID;
    /**
     * Null encodes as no items. Decoded models always get a list, which is empty when the body
     * holds only the id and cmd.
     */
    private List<TTLVData> payloads;

    public QuecTtlvCommandModel() {
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getPacketID() {
        return packetID;
    }

    public void setPacketID(int packetID) {
        this.packetID = packetID;
    }

    public List<TTLVData> getPayloads() {
        return payloads;
    }

    public void setPayloads(List<TTLVData> payloads) {
        this.payloads = payloads;
    }

    @Override
    public String toString() {
        return "{cmd=" + cmd + ", packetID=" + packetID + ", payloads=" + payloads + "}";
    }
}
