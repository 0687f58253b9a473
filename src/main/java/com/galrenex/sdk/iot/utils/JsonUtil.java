/*
 * Reads an InputStream fully into a String and closes the stream.
 */
package com.galrenex.sdk.iot.utils;

import com.galrenex.basic.queclog.QLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Json工具类
 */
public class JsonUtil {

    /**
     * 将流(InputStream)转成String类型数据
     *
     * @param inputStream 输入流
     * @return 转成String类型后的返回值
     */
    public static String convertStraemToString(InputStream inputStream) {
        // No charset is given, so bytes are decoded with the platform default charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators and nothing is appended between lines, so "a\nb"
                // becomes "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On a read failure the error is logged and the text read so far is returned, so the
            // result is never null.
            QLog.e(e.getMessage());
        } finally {
            try {
                inputStream.close();
                bufferedReader.close();
            } catch (IOException e) {
                QLog.e(e.getMessage());
            }
        }
        return sb.toString();
    }
}
