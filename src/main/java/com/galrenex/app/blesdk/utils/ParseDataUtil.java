/*
 * Pulls the manufacturer-specific block out of a raw BLE advertisement record.
 */
package com.galrenex.app.blesdk.utils;

import java.util.Arrays;

public class ParseDataUtil {

    /**
     * Walks the advertisement's AD structures (length, type, data) and returns the data of the
     * manufacturer-specific one (type 0xFF), company id bytes included, or null when there is none.
     */
    public static byte[] getByte(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int i = 0;
        // Stops one byte short of the end so the type byte at i + 1 always exists; an empty record
        // skips the loop.
        while (i < scanRecord.length - 1) {
            int len = scanRecord[i] & 0xff;
            // A zero length marks trailing padding, and a structure running past the record is not
            // read.
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            if ((scanRecord[i + 1] & 0xff) == 0xff) {
                // E.g. for 02 01 06 04 FF 12 34 56, i reaches 3 with len 4, and bytes 5 to 7 (12
                // 34 56) are returned; len 1 gives an empty array.
                return Arrays.copyOfRange(scanRecord, i + 2, i + 1 + len);
            }
            i += len + 1;
        }
        return null;
    }
}
