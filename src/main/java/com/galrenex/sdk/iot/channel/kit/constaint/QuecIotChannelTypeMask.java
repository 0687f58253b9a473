/*
 * Returns powers of two so channel bits combine: Wi-Fi and BLE online together is 1 | 4 = 5, and 5
 * & 2 is 0, so WS is not online.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

/**
 * A device's online bits (onlineStatus), one per channel; 8 is Matter's.
 */
public class QuecIotChannelTypeMask {
    public static int getChannelTypeWifi() {
        return 1;
    }

    public static int getChannelTypeWs() {
        return 2;
    }

    public static int getChannelTypeBle() {
        return 4;
    }
}
