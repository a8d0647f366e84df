/*
 * Turns a string or a file's contents into a lowercase hexadecimal message digest using
 * java.security.MessageDigest. digestString encodes the text as UTF-8 and hashes it in one update.
 * digestFile streams the file through the digest in 8192-byte chunks. Each method writes every
 * digest byte as two hex characters, but they signal failure differently: digestString returns ""
 * and digestFile returns null.
 */
package com.teldatro.weex.lib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * 生成字符串的hash 值
     */
    public static String digestString(String url) {
        // Lookup table that maps a nibble value from 0 to 15 to its lowercase hex character.
        char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        byte[] bytes = null;
        try {
            bytes = url.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset.
            bytes = url.getBytes();
        }
        MessageDigest mdTemp;
        try {
            mdTemp = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        mdTemp.update(bytes);
        byte[] md = mdTemp.digest();
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        // 每个字节转成两位十六进制字符
        for (byte byte0 : md) {
            // The byte is sign-extended to int before the shift, so masking with 0xf is needed.
            // For example, byte 0xA3 becomes 0xFFFFFFA3, then 0x0FFFFFFA after >>> 4, giving 'a';
            // the low nibble gives '3'.
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }

        return new String(str);
    }

    /**
     * 生成文件的hash 值
     */
    public static String digestFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digester = MessageDigest.getInstance("");
            byte[] bytes = new byte[8192];
            int byteCount;
            // read returns -1 at end of stream, which ends the loop; only the bytes actually read
            // are fed to the digest.
            while ((byteCount = in.read(bytes)) > 0) {
                digester.update(bytes, 0, byteCount);
            }
            byte[] digest = digester.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aDigest : digest) {
                String hex = Integer.toHexString(0xFF & aDigest);
                // Integer.toHexString drops the leading zero, so 0x05 gives "5" and is padded to
                // "05".
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was caught and printed; the stream has already been
        // closed in finally.
        return null;
    }
}
