/*
 * Write-only description of one device to subscribe to. messageType is a list of plain strings
 * whose allowed values are not defined here, and it stays null if never set.
 */
package com.galrenex.app.websocket.websocket.cmd;

import java.util.List;

/**
 * One device of a "subscribe" command, with the message types wanted.
 */
public class SubscribeCmd {
    private String deviceKey;
    private String productKey;
    private List<String> messageType;

    public void setDeviceKey(String deviceKey) { this.deviceKey = deviceKey; }
    public void setProductKey(String productKey) { this.productKey = productKey; }
    public void setMessageType(List<String> messageType) { this.messageType = messageType; }
}
