/*
 * Tests single bits with &, each independent of the others: a mask of 5 (binary 101) gives WAN
 * true, Wi-Fi false and BLE true.
 */
package com.galrenex.sdk.iot.channel.kit.util;

/**
 * Reads a device's capabilitiesBitmask: bit 0 WAN (cloud), bit 1 Wi-Fi (LAN), bit 2 BLE.
 */
public class DeviceCapabilityUtil {
    public static boolean isCapabilityWan(int capabilitiesBitmask) {
        return (capabilitiesBitmask & 1) != 0;
    }

    public static boolean isCapabilityWifi(int capabilitiesBitmask) {
        return (capabilitiesBitmask & 2) != 0;
    }

    public static boolean isCapabilityBle(int capabilitiesBitmask) {
        return (capabilitiesBitmask & 4) != 0;
    }
}
