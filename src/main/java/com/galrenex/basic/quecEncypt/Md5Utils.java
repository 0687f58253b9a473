/*
 * Hashes a string with MD5 into a 32-character uppercase hex string. md5By16 cuts that result down
 * to its middle 16 characters.
 */
package com.galrenex.basic.quecEncypt;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * MD5
     */
    public static String md5( String str ) {
        try {
            MessageDigest md = MessageDigest.getInstance( "md5" );
            byte[] bytes = md.digest( str.getBytes() );
            // Signum 1 keeps the value positive, but toString drops leading zero digits, which is
            // why the loop below pads the result.
            String result = new BigInteger( 1, bytes ).toString( 16 );
            // 左侧补0至32位
            for ( int i = result.length(); i < 32; i++ ) {
                result = "0" + result;
            }
            return result.toUpperCase();

        } catch ( Exception exception ) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * 取MD5的第8到第24位(共16位)
     */
    public static String md5By16( String str ) {
        String result = md5( str );
        return result.substring( 8, 24 );
    }
}
