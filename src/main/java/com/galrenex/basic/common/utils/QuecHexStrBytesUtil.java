/*
 * Turns byte arrays into lower-case hex text, as SHA256Util uses for its digest output.
 */
package com.galrenex.basic.common.utils;

public class QuecHexStrBytesUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, no separator: {0x01, 0xAB} gives "01ab". Null gives "".
     */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so 0xAB is -85 and -85 >> 4 is -6. Masking with 0x0F still yields
            // 0xA.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
