/*
 * Renders a byte array as text, one space-prefixed two-digit uppercase hex group per byte.
 */
package com.galrenex.sdk.mqtt.channel.utils;

import text.KeyJoiner;

public class HexUtils {
    /**
     * Null input returns null and an empty array returns an empty string; each byte is formatted
     * as unsigned, e.g. -1 gives " FF".
     */
    public static String bytesToString(byte[] datas) {
        if (datas == null) {
            return null;
        } else {
            String println = "";

            for (int i = 0; i < datas.length; ++i) {
                println = KeyJoiner.newBuilder(println).append(String.format(" %02X", datas[i])).toString();
            }
            return println;
        }
    }
}
