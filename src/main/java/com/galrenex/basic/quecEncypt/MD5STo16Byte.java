/*
 * Gives callers an MD5 hex digest by delegating to Md5Utils.
 */
package com.galrenex.basic.quecEncypt;

public class MD5STo16Byte {

    /**
     * MD5 as 32 upper-case hex characters, the same digest as Md5Utils.md5; null on failure.
     */
    public static String getMD5Str32(String str) {
        return Md5Utils.md5(str);
    }
}
