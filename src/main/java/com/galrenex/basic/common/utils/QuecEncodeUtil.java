/*
 * Wraps Android's Base64 for byte and string conversion. Null or empty input maps to empty results
 * instead of exceptions, so callers never need a null check.
 */
package com.galrenex.basic.common.utils;

import android.util.Base64;

/**
 * Standard Base64 with padding and without line breaks (NO_WRAP). QuecOemConfigManager matches a
 * file prefix against base64Encode2String and pads it into an AES key, so a trailing newline
 * (Base64.DEFAULT) would break both.
 */
public class QuecEncodeUtil {
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) {
            return "";
        }
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    /**
     * Null, empty or malformed input gives an empty array.
     */
    public static byte[] base64Decode(String input) {
        if (input == null || input.isEmpty()) {
            return new byte[0];
        }
        try {
            // Malformed text throws IllegalArgumentException, which is caught below, so a caller
            // cannot tell bad input from empty input.
            return Base64.decode(input, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
