package com.elveza.android.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 of text, as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMd5(String text) {
        return md5(text);
    }
}
