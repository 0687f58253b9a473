/*
 * Two converters between bytes and text that never let UnsupportedEncodingException escape; its
 * stack trace is printed instead.
 */
package com.galrenex.basic.common.utils;

import java.io.UnsupportedEncodingException;

public class QuecConvertUtil {
    /**
     * Null bytes give "". An unknown charset name falls back to the platform default.
     */
    public static String bytes2String(byte[] bytes, String charsetName) {
        if (bytes == null) {
            return "";
        }
        try {
            // A null charsetName makes the String constructor throw NullPointerException, which is
            // not caught here.
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new String(bytes);
        }
    }

    /**
     * A null string gives an empty array. An unknown charset name falls back to the platform default.
     */
    public static byte[] string2Bytes(String string, String charsetName) {
        if (string == null) {
            return new byte[0];
        }
        try {
            // A null charsetName makes getBytes throw NullPointerException; only
            // UnsupportedEncodingException is caught.
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return string.getBytes();
        }
    }
}
