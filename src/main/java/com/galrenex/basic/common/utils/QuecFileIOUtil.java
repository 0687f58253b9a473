/*
 * Reads a bundled asset into text through the app-wide context.
 */
package com.galrenex.basic.common.utils;

import com.galrenex.basic.common.base.QuecBaseApp;

import java.io.InputStream;

public class QuecFileIOUtil {
    /**
     * Reads a whole asset through QuecBaseApp's context; "" when it cannot be read.
     */
    public static String readAssets2String(String assetsFilePath, String charsetName) {
        // try-with-resources closes the stream on both success and failure. A missing asset or a
        // null QuecBaseApp instance both end in the catch below.
        try (InputStream in = QuecBaseApp.getInstance().getAssets().open(assetsFilePath)) {
            return QuecConvertUtil.bytes2String(in.readAllBytes(), charsetName);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
