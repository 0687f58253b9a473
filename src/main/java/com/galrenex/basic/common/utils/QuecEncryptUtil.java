/*
 * Decrypts AES data in one call. The mode and padding come from the transformation string, and
 * every failure is reported as a null result instead of an exception.
 */
package com.galrenex.basic.common.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QuecEncryptUtil {
    /**
     * AES decryption. The key length picks AES-128/192/256. iv may be null (e.g. for ECB).
     * Returns null for empty data or key, or on any failure.
     */
    public static byte[] decryptAES(byte[] data, byte[] key, String transformation, byte[] iv) {
        if (data == null || data.length == 0 || key == null || key.length == 0) {
            return null;
        }
        try {
            Cipher cipher;
            try {
                // If the name has no PKCS7Padding, the fallback's replace changes nothing, so the
                // second getInstance throws again and the outer catch returns null.
                cipher = Cipher.getInstance(transformation);
            } catch (GeneralSecurityException e) {
                // SunJCE has no "PKCS7Padding"; for AES's 16-byte blocks PKCS5Padding is the same padding.
                cipher = Cipher.getInstance(transformation.replace("PKCS7Padding", "PKCS5Padding"));
            }
            // A key that is not 16, 24 or 32 bytes is rejected by init, which also ends in the
            // outer catch and a null result.
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // An empty iv is treated like a null one, so init gets no IvParameterSpec.
            if (iv == null || iv.length == 0) {
                cipher.init(Cipher.DECRYPT_MODE, keySpec);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
