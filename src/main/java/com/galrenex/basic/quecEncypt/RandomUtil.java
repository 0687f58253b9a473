/*
 * Produces random alphanumeric strings for key material.
 */
package com.galrenex.basic.quecEncypt;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 16 random characters from [0-9a-zA-Z]. Callers derive an AES key from it, hence SecureRandom.
     */
    public static String randomLen16() {
        char[] chars = new char[16];
        for (int i = 0; i < chars.length; i++) {
            // nextInt(62) picks each of the 62 characters evenly, which gives 62^16, about 2^95,
            // possible strings.
            chars[i] = CHARS.charAt(RANDOM.nextInt(CHARS.length()));
        }
        return new String(chars);
    }
}
