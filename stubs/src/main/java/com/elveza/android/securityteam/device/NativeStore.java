/*
 * Stand-in for the security SDK's native library (a JNI library that cannot be had). getPrivate
 * mode 1 keeps the random token body as it is; mode 2 signs a payload with its SHA-256 digest (64
 * hex characters). enString wraps a report as URL-safe Base64; it encrypts nothing.
 */
package com.elveza.android.securityteam.device;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class NativeStore {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String getPrivate(String value, int mode) {
        if (mode != 2) {
            return value;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String enString(String report) {
        return Base64.encodeToString(report.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
