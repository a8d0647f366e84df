package com.elveza.android.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings: Base64 text, MD5 of files, AES with a text key (hex cipher text).
 */
public class EncodeUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Base64 without line breaks. */
    public static class Encoder {
        public static String encode(byte[] data) {
            return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public static String encode(String text) {
            return text == null ? "" : encode(text.getBytes(UTF8));
        }
    }

    public static class Base64Codec {
        public static String encode(byte[] data) {
            return Encoder.encode(data);
        }
    }

    public static class Base64Encoder {
        public static String encode(byte[] data) {
            return Encoder.encode(data);
        }
    }

    public static class Md5Util {
        /** Lower-case hex MD5 of the file's bytes, or "" when it can't be read. */
        public static String computeMd5(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
                return HexUtil.bytesToHex(md.digest());
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes padded to 16; cipher text as hex. */
    public static class Crypto {
        private static Cipher cipher(int mode, String key) throws Exception {
            byte[] k = new byte[16];
            byte[] raw = key.getBytes(UTF8);
            System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 16));
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(k, "AES"));
            return c;
        }

        public static String encrypt(String key, String text) {
            try {
                return HexUtil.bytesToHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)));
            } catch (Exception e) {
                return "";
            }
        }

        /** The text, or null when the hex doesn't decrypt with the key. */
        public static String decrypt(String key, String hex) {
            try {
                return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(HexUtil.hexToBytes(hex)), UTF8);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
