/*
 * Hashes text or a file's bytes with MessageDigest MD5 and renders each of the 16 digest bytes as
 * two hex digits. Null input, a non-file or any failure yields "".
 */
package com.elveza.android.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 of text, as 32 lower-case hex digits.
 */
public class Md5Util {

    /**
     * Null text gives "", the same result as a failure, so callers cannot tell the two apart.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The UTF-8 encoding is fixed, so the digest does not depend on the device's default
            // charset.
            byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter adds 256 to a negative byte, so -1 gives "ff" and 10 gives "0a",
                // always two digits each.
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

    /** MD5 of a file's bytes; "" when it cannot be read. */
    public static String getFileMd5(java.io.File file) {
        // A missing path or a directory returns "" before any stream is opened.
        if (file == null || !file.isFile()) {
            return "";
        }
        java.io.InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new java.io.FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Only the first n bytes go into the digest, so a short final read adds no stale
                // bytes from an earlier chunk.
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed even when reading fails; an error from close is ignored because
            // the result is already settled.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    public static String computeMd5(java.io.File file) {
        return getFileMd5(file);
    }
}
