/*
 * Hex formatting helper over ManufacturerAnalysisUtils.
 */
package com.galrenex.app.blesdk.utils;

public class StringUtils {

    /**
     * Two hex digits per byte, no separator; upper or lower case as asked.
     */
    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        String hex = ManufacturerAnalysisUtils.bytesToHex(bytes);
        // Only the lower-case branch changes case; the upper-case branch returns the helper's text
        // unchanged.
        return upperCase ? hex : hex.toLowerCase();
    }
}
