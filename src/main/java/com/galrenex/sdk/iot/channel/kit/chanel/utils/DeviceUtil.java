/*
 * Parses BLE manufacturer data and formats identifiers. A flag word read little-endian from the
 * last two bytes drives the case checks. A length byte at offset 6 bounds the product key read
 * from offset 7, and a four-byte prefix plus a minimum length marks a new-format device. The
 * remaining helpers convert between bytes and hex or MAC text and build underscore-prefixed
 * suffixes.
 */
package com.galrenex.sdk.iot.channel.kit.chanel.utils;

import android.os.Build;
import android.text.TextUtils;

import com.galrenex.app.blesdk.ble.ScanDevice;

public class DeviceUtil {

    /**
     * Byte i lands at bits i*8, so {0x34, 0x12} gives 0x1234. Beyond four bytes, shift distances
     * wrap modulo 32 and later bytes are ORed over earlier ones.
     */
    public static int byteArrayToIntLittleEndian(byte[] data) {
        int value = 0;
        for (int i = 0; i < data.length; i++) {
            // 移位和位运算来转换字节
            value |= (data[i] & 0xFF) << (i * 8);
        }
        return value;
    }

    /**
     * Produces lowercase hex with two digits per byte, so {0x0A, 0xFF} gives "0aff". Null or empty
     * input returns null.
     */
    public static String bytesToHexString(byte[] src){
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

    public static int getDeviceSensitiveCase(ScanDevice device){
        // Yields 0 when the manufacturer data is missing or too short, because getFlag then
        // returns 0.
        int flag = getFlag(device);

        // 第12位表示大小写敏感
        int deviceSensitiveCase = (flag >> 12) & 0x01;
        return deviceSensitiveCase;
    }

    public static int getFlag(ScanDevice device){
        // 读取厂商数据
        byte[] data = device.getManufacturer_specific_data();
        if (data == null || data.length < 2) {
            return 0;
        }
        // 读取后2个字节,小端传输需要逆序转换
        byte[] manuData = new byte[2];
        // With trailing bytes 0x00 0x10 the flag is 0x1000, so bit 12 is set and isUpperCase
        // returns true.
        System.arraycopy(data, data.length - 2, manuData, 0,  2);
        int flag = byteArrayToIntLittleEndian(manuData);
        return flag;
    }



    /**
     * A non-empty key shorter than four characters makes substring throw. For "abcdef12" the
     * result is "_EF12".
     */
    public static String getLastFourDK(String deviceModelKey){
        if (TextUtils.isEmpty(deviceModelKey)){
            return "";
        }
        // 读取最后四位
        String lastFourDK = "_" + deviceModelKey.substring(deviceModelKey.length() - 4).toUpperCase();

        return lastFourDK;
    }

    /**
     * Takes the last five characters and drops colons, so "AA:BB:CC:DD:EE:FF" gives "_EEFF".
     */
    public static String getLastFourMac(String macAddress) {
        if (TextUtils.isEmpty(macAddress)){
            return "";
        }
        // 读取最后四位
        String lastFourMac = "_" + macAddress.substring(macAddress.length() - 5).replace(":","");

        return lastFourMac;
    }

    /**
     * Formats the whole manufacturer data as colon-separated uppercase hex, returning null when it
     * is absent or empty.
     */
    public static String getOldMac(ScanDevice device){
        byte[] oldMacBytes = device.getManufacturer_specific_data();
        String oldMac = macBytesToHexString(oldMacBytes);
        return oldMac;
    }



    /**
     * The byte at offset 6 gives the key length, capped by the bytes left after offset 7. With 20
     * bytes and a length byte of 16, only 13 are read. The bytes are decoded with the default
     * charset.
     */
    public static String getPk(ScanDevice device){
        // 读取厂商数据
        byte[] data = device.getManufacturer_specific_data();
        if (data == null || data.length < 7) {
            return "";
        }
        // 读取pk
        int pkLength = Math.min(data[6] & 0xFF, data.length - 7);
        byte[] pkBytes = new byte[pkLength];
        System.arraycopy(data, 7, pkBytes, 0,  pkLength);
        String pk = new String(pkBytes);
        return pk;
    }

    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    public static boolean isNewDevice(ScanDevice device){
        // Requires at least 21 bytes whose first four equal the fixed values 81, 85, 69 and 67. A
        // null device returns false.
        if (device != null && device.getManufacturer_specific_data() != null
                && device.getManufacturer_specific_data().length >= 21
                && ((device.getManufacturer_specific_data()[0] & 0xff) == 81
                && (device.getManufacturer_specific_data()[1] & 0xff) == 85
                && (device.getManufacturer_specific_data()[2] & 0xff) == 69
                && (device.getManufacturer_specific_data()[3] & 0xff) == 67)){
            return true;
        }
        return false;
    }

    public static boolean isUpperCase(ScanDevice device){
        return getDeviceSensitiveCase(device) == 1;
    }

    /**
     * Produces uppercase hex with colons between bytes, so {0x0A, 0xB1} gives "0A:B1".
     */
    public static String macBytesToHexString(byte[] src){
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
            stringBuilder.append(hv.toUpperCase());
            if (i < src.length - 1){
                stringBuilder.append(":");
            }
        }
        return stringBuilder.toString();
    }

    public static byte[] toByteArray(String str) {

        // Accepts either case, so "0aFF" gives {0x0A, 0xFF}. An odd final character is ignored,
        // and null input throws.
        str = str.toLowerCase();
        byte[] bytes = new byte[str.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(str.charAt(i * 2), 16) & 0xff) << 4);
            bytes[i] |= (byte) (Character.digit(str.charAt(i * 2 + 1), 16) & 0xff);
        }

        return bytes;
    }



}
