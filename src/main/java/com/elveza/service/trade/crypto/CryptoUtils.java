/*
 * Provides byte-level helpers for hashing and encrypting text: MD5 digests and their hex form,
 * conversion between bytes and uppercase hex, thin wrappers over Android's Base64, and AES in CBC
 * mode with PKCS5 padding. AesCipher.encrypt turns its key text into a 16-byte MD5 key, encrypts
 * the UTF-8 bytes and hex-encodes the result with bytesToHex. decrypt runs the same steps
 * backwards through hexToBytes, so decrypting needs the same key string. Every member is static
 * and keeps no state.
 */
package com.elveza.service.trade.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static class Md5Digest {

        public static byte[] md5Digest(String input) {
            try {
                return md5Digest(input, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new byte[0]; // should never happen
            }
        }

        /**
         * An unknown charset name raises UnsupportedEncodingException, which the single-argument
         * overload turns into an empty array.
         */
        public static byte[] md5Digest(String input, String encoding) throws UnsupportedEncodingException {
            return md5Digest(input.getBytes(encoding));
        }

        /**
         * Returns the 16-byte MD5 digest of input, or an empty array if MD5 is unavailable.
         */
        public static byte[] md5Digest(byte[] input) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(input);
                return digest.digest();
            } catch (NoSuchAlgorithmException e) {
                return new byte[0];     // should never happen
            }
        }

        /**
         * Hashes with the platform default charset rather than the UTF-8 used by
         * md5Digest(String). Returns 32 lowercase hex characters, or an empty string if MD5 is
         * unavailable.
         */
        public static String md5Hex(String s) {
            String md5 = "";
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes());

                byte[] digestBytes = digest.digest();
                StringBuffer buf = new StringBuffer("");
                int i = 0;

                for (; i < digestBytes.length; ++i) {
                    int b = digestBytes[i];
                    // Java bytes are signed, so a byte of -1 is shifted to 255 before it is
                    // formatted.
                    if (b < 0) {
                        b += 256;
                    }
                    // Pads values below 16 so every byte takes two characters; for example, 10
                    // becomes "0a".
                    if (b < 16) {
                        buf.append("0");
                    }
                    buf.append(Integer.toHexString(b));
                }
                md5 = buf.toString().toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                md5 = "";
            }
            return md5;
        }
    }

    /**
     * Masks each byte with 0xff to get 0..255, pads single digits and uppercases them, so {0x0A,
     * (byte) 0xFF} becomes "0AFF".
     */
    public static String bytesToHex(final byte[] data) {
        StringBuffer result = new StringBuffer(data.length);

        for (int i = 0; i < data.length; ++i) {
            int value = data[i] & 0xff;
            String hex = Integer.toHexString(value);
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }

    /**
     * Expects uppercase hex as bytesToHex writes it, so "0AFF" gives {0x0A, 0xFF}. An odd length
     * drops the last character, and a lowercase or non-hex character maps to -1 and corrupts that
     * byte.
     */
    public static byte[] hexToBytes(String data) {
        byte[] result = new byte[data.length() / 2];
        char[] hexChars = data.toCharArray();
        for (int i = 0; i < result.length; ++i) {
            byte high_bcd = charToByte(hexChars[i * 2]);
            byte low_bcd = charToByte(hexChars[i * 2 + 1]);
            result[i] = (byte) ((high_bcd << 4) | low_bcd);
        }
        return result;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static class Base64Utils {

        /**
         * NO_WRAP keeps the output on one line with no trailing newline.
         */
        public static String encodeBase64(byte[] bytes) {
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        public static String encodeBase64(byte[] bytes, int flags) {
            return Base64.encodeToString(bytes, flags);
        }

        public static byte[] decodeBase64(byte[] bytes) {
            return decodeBase64(bytes, Base64.DEFAULT);
        }

        /**
         * Android's decoder throws IllegalArgumentException on input that is not valid Base64.
         */
        public static byte[] decodeBase64(byte[] bytes, int flags) {
            return Base64.decode(bytes, flags);
        }

        public static byte[] decodeBase64Text(String str) {
            return decodeBase64Text(str, Base64.DEFAULT);
        }

        public static byte[] decodeBase64Text(String str, int flags) {
            return Base64.decode(str, flags);
        }
    }

    public static class AesCipher {

        public static String encrypt(String sKey, String input) throws Exception {
            final byte[] key = deriveKey(sKey);
            byte[] data = encryptBytes(key, input.getBytes("UTF-8"));
            return bytesToHex(data);
        }

        public static byte[] encryptBytes(byte[] key, byte[] input) throws Exception {
            // Caps the key at the policy's maximum AES key size in bytes. The 16-byte key from
            // deriveKey fits within it, so AES-128 is used.
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // the key bytes double as the IV
            IvParameterSpec iv = new IvParameterSpec(key, 0, cipher.getBlockSize());

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // PKCS5 padding rounds the output up to the next 16-byte block and always adds at
            // least one byte, so 5 input bytes give 16 and 16 give 32.
            byte[] encrypted = cipher.doFinal(input);
            return encrypted;
        }

        /**
         * encData must be the uppercase hex that encrypt returns; a different key string usually
         * makes doFinal throw BadPaddingException.
         */
        public static String decrypt(String sKey, String encData) throws Exception {
            final byte[] key = deriveKey(sKey);
            byte[] dataBytes = hexToBytes(encData);
            byte[] data = decryptBytes(key, dataBytes);
            return new String(data, "UTF-8");
        }

        /**
         * Builds the key and IV exactly as encryptBytes does, which is what lets it reverse that
         * method's output.
         */
        public static byte[] decryptBytes(byte[] key, byte[] encData) throws Exception {
            SecretKeySpec skeySpec = new SecretKeySpec(key, 0, Math.min(key.length, Cipher.getMaxAllowedKeyLength("AES") / 8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key, 0, cipher.getBlockSize());

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] decrypted = cipher.doFinal(encData);
            return decrypted;
        }

        // the key is the MD5 digest of the UTF-8 bytes of the given text
        private static byte[] deriveKey(String sKey) throws Exception {

            // Yields 16 bytes whatever the length of sKey.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] key = digest.digest(sKey.getBytes("UTF-8"));
            return key;
        }

        public static final String KEY_MATERIAL = "YOUR_AES_KEY";
    }
}
