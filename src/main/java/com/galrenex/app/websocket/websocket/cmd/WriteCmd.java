/*
 * Data of a write: the type string, the target device's keys, and the attributes as pre-serialized
 * text.
 */
package com.galrenex.app.websocket.websocket.cmd;

/**
 * The data of a "send" command; kv is the JSON text of a KValue list.
 */
public class WriteCmd {
    private String type;
    private String deviceKey;
    private String productKey;
    /**
     * kv is a String, so in the sent JSON it appears as an escaped string rather than a nested
     * array.
     */
    private String kv;

    public void setType(String type) { this.type = type; }
    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setKv(String kv) { this.kv = kv; }
}
