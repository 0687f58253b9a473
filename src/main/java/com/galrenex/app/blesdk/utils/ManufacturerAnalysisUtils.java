/*
 * Parses manufacturer-specific advertising bytes and converts bytes to hex. The layout read here
 * puts a length byte at index 6, followed by that many PK bytes, then a DK length byte, the DK
 * bytes, one bind-status byte and two flag bytes, with the DK type taken from the array's last two
 * bytes. Each getter works out its own offsets from data[6] and returns 0, "" or null when the
 * array is too short.
 */
package com.galrenex.app.blesdk.utils;

import android.text.TextUtils;

import com.galrenex.basic.queclog.QLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ManufacturerAnalysisUtils {

    /**
     * Byte i is shifted left by 8*i, so {0x34, 0x12} gives 0x1234; more than four bytes overflow
     * the int.
     */
    public static int byteArrayToIntLittleEndian(byte[] b) {
        int sum = 0;
        for (int i = 0; i < b.length; i++) {
            int s = b[i] & 0xff;
            sum |= s << 8 * i;
        }

        return sum;
    }

    /**
     * Returns uppercase hex with two digits per byte, and an empty string for an empty array.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Adding 256 undoes sign extension, so the byte 0xFF read as -1 becomes 255, which
            // prints as "FF".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }

    /**
     * Unlike bytesToHex this gives lowercase digits and returns null for a null or empty array.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the first two bytes big-endian; a shorter array raises an EOFException that is caught,
     * and 0 is returned.
     */
    private static short readByteArrayShort(byte[] bt) {

        ByteArrayInputStream bai = new ByteArrayInputStream(bt);
        DataInputStream dis = new DataInputStream(bai);
        short b = 0;
        try {

            b = dis.readShort();
            dis.close();
            bai.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    //=========================是否绑定========================

    /**
     * 获取绑定状态
     */
    public static int getBindStatus(byte[] data) {
        if (data == null || data.length < 7) {
            return 0;
        }
        // With data[6]=3 the PK ends at index 9, the DK length sits at index 10 (startIndex-1),
        // and startIndex is 11.
        int startIndex = 8 + (data[6] & 0xff);
        if (startIndex - 1 >= data.length) {
            return 0;
        }
        int payLoadLength = (data[startIndex - 1] & 0xff);
        // Continuing the example, a DK length of 2 places the DK at 11 and 12, and the status is
        // read at 13, which must lie inside the array.
        if (startIndex + payLoadLength >= data.length) {
            return 0;
        }
        return data[startIndex + payLoadLength] & 0xff;
    }

    public static String getDK(byte[] data) {
        byte[] temp;
        byte[] dkb;
        if (data == null || data.length < 7) {
            return "";
        }
        // datalen counts every byte from the DK length byte at index pos-1 to the end of the
        // array.
        int pos = 8 + (data[6] & 0xff);
        int datalen = data.length - 7 - (data[6] & 0xff);
        if (datalen < 1) {
            return "";
        }
        temp = new byte[datalen];
        System.arraycopy(data, pos - 1, temp, 0, datalen);
        int dkLen = (temp[0] & 0xff);
        // A DK length byte that claims more bytes than follow it gives "" rather than a partial
        // copy.
        if (dkLen > datalen - 1) {
            return "";
        }
        dkb = new byte[dkLen];
        System.arraycopy(temp, 1, dkb, 0, dkLen);
        String dk = getRealDk(dkb, data);
        QLog.i("deviceDk=" + dk);
        return dk;
    }

    public static short getFlags(byte[] data) {
        if (data == null || data.length < 7) {
            return 0;
        }
        int startIndex = (data[6] & 0xff) + 8;
        if (startIndex - 1 >= data.length) {
            return 0;
        }
        int payLoadLength = (data[startIndex - 1] & 0xff);
        // flags points at the bind-status byte, so the two flag bytes after it are read
        // big-endian, unlike getFlag, which reads little-endian.
        int flags = startIndex + payLoadLength;
        if (flags + 2 >= data.length) {
            return 0;
        }
        byte[] flag = {data[flags + 1], data[flags + 2]};
        return readByteArrayShort(flag);
    }

    /**
     * 获取dk类型
     */
    public static int getDkType(byte[] data) {
        // getFlag reads the array's last two bytes little-endian, so bit 8 is the low bit of the
        // final byte.
        int flags = getFlag(data);
        return ((flags >> 8) & 0x1);
    }

    public static int getFlag(byte[] data) {
        if (data == null || data.length < 2) {
            return 0;
        }
        byte[] flag = new byte[2];
        System.arraycopy(data, data.length - 2, flag, 0, 2);
        return byteArrayToIntLittleEndian(flag);
    }

    /**
     * When the DK type bit is 1, a trailing "0" hex digit is dropped, so "ab30" becomes "ab3"; any
     * other last digit, or type 0, keeps the hex as is.
     */
    private static String getRealDk(byte[] temp, byte[] data) {
        String dk = bytesToHexString(temp);
        if (TextUtils.isEmpty(dk)) {
            return "";
        }
        int type = getDkType(data);
        if (type != 1) {
            return dk;
        } else {
            String expectBit = dk.substring(dk.length() - 1);
            return "0".equals(expectBit) ? dk.substring(0, dk.length() - 1) : dk;
        }
    }

    //=====================获取协议中的 PK===============================================

    public static String getPk(byte[] data) {
        // A null array throws NullPointerException here, unlike the other getters, which check for
        // null.
        if (data.length < 23) return null;
        int pos = 7;
        // data[6] holds the PK length, and the PK bytes start straight after it at index 7.
        int pkLen = (data[pos - 1] & 0xff);
        if (pos + pkLen > data.length) return null;
        byte[] pkb = new byte[pkLen];
        System.arraycopy(data, pos, pkb, 0, pkLen);
        // This decodes with the platform default charset.
        return new String(pkb);
    }


}
