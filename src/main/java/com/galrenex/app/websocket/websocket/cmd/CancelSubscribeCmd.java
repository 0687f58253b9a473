/*
 * Carries just the two device keys, unlike SubscribeCmd, which also lists message types; both
 * setters are write-only.
 */
package com.galrenex.app.websocket.websocket.cmd;

/**
 * One device of an "unsubscribe" command.
 */
public class CancelSubscribeCmd {
    private String deviceKey;
    private String productKey;

    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
}
