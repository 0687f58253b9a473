/*
 * Each channel constant carries an int exposed by getVal; here the values equal the ordinals 0 to
 * 4, from Unknown at 0 to Matter at 4.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

/**
 * The channel a device is reached over: 1 Wi-Fi (LAN), 2 WS (cloud over MQTT), 3 BLE.
 */
public enum QuecIotChannelType {
    QuecIotChannelTypeUnknown(0),
    QuecIotChannelTypeWifi(1),
    QuecIotChannelTypeWS(2),
    QuecIotChannelTypeBLE(3),
    QuecIotChannelTypeMatter(4);

    private final int val;

    QuecIotChannelType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
