/*
 * Encrypts a string with AES-CBC into Base64 text in a single call.
 */
package com.galrenex.basic.quecEncypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * AES/CBC/PKCS5Padding. key and iv are taken as their UTF-8 bytes, so a 16-character key gives
     * AES-128 and the iv must be 16 characters. The ciphertext is returned as Base64 without line
     * breaks (NO_WRAP), since it goes into request parameters and signatures.
     */
    public static String Encrypt(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw, and the exception
        // goes to the caller. Non-ASCII characters take several bytes, so sixteen characters give
        // 16 bytes only for ASCII.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(UTF_8)));
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
