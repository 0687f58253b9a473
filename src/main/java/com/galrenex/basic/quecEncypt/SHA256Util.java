/*
 * Hashes text with SHA-256 and formats the digest as hex.
 */
package com.galrenex.basic.quecEncypt;

import com.galrenex.basic.common.utils.QuecHexStrBytesUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SHA256Util {

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex characters. Returns null on failure, as
     * Md5Utils.md5 does (e.g. for a null str).
     */
    public static String getSHA256StrJava(String str) {
        try {
            // A new MessageDigest is made per call, so threads never share digest state. The
            // 32-byte digest becomes 64 hex characters.
            return QuecHexStrBytesUtil.bytes2HexStr(MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
