/*
 * Converts between byte arrays and lowercase hex text at two digits per byte, and passes null
 * through as null in both directions.
 */
package com.elveza.android.util;

/**
 * HEX的工具类
 */
public class HexUtil {

    public static final String bytesToHex(byte[] data) {

        if (data == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Pads values below 0x10 so every byte takes exactly two digits, e.g. 0x0a gives "0a".
            // The & 0xff turns a negative byte such as -1 into 255, which gives "ff".
            if ((data[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(data[i] & 0xff));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    public static final byte[] hexToBytes(String hex) {
        if (hex == null)
            return null;
        byte temp;
        byte[] buffer = hex.getBytes();
        // Odd-length input gets a leading zero, so "abc" is read as "0abc" and yields {0x0a,
        // 0xbc}. Any pair that is not hex makes Integer.parseInt throw NumberFormatException.
        if (buffer.length % 2 != 0) {
            hex = "0" + hex;
            buffer = hex.getBytes();
        }
        byte[] data = new byte[buffer.length / 2];

        for (int i = 0; i < data.length; i++) {

            temp = (byte) (Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16) & 0xff);
            data[i] = temp;
        }
        return data;
    }

}
