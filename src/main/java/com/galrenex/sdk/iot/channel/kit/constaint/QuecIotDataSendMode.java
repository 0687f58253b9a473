/*
 * Enumerates send modes, each holding a fixed integer code from 0 to 4 in a package-private field.
 */
package com.galrenex.sdk.iot.channel.kit.constaint;

public enum QuecIotDataSendMode {
    QuecIotDataSendModeAuto(0),
    QuecIotDataSendModeWifi(1),
    QuecIotDataSendModeWS(2),
    QuecIotDataSendModeBLE(3),
    QuecIotDataSendModeMatter(4);

    int val;

    QuecIotDataSendMode(int val) {
        this.val = val;
    }



}
