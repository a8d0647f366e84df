/*
 * Wraps Base64 decoding, AES-CBC encryption to Base64 text, and MD5 hex digests. base64Decode and
 * md5 absorb failures and return null or "", while aesEncrypt lets cipher exceptions reach the
 * caller.
 */
package com.elveza.android.securityteam.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    
    public static byte[] base64Decode(String str) {
        // Null, empty and malformed input all return null, so callers must check before using the
        // bytes.
        if (str != null) {
            if (str.length() >= 1) {
                try {
                    return Base64.decode(str, 0);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static String aesEncrypt(String src, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Checks the character count, not the byte count; the key bytes come from the platform
        // default charset.
        if (key.length() != 16) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = key.getBytes();
        // Mode 1 is Cipher.ENCRYPT_MODE; CBC needs a 16-byte IV, otherwise init throws
        // InvalidAlgorithmParameterException to the caller.
        cipher.init(1, new SecretKeySpec(raw, "AES"), new IvParameterSpec(iv.getBytes()));
        // PKCS5 padding always yields at least one 16-byte block, so the encoded result is never
        // null here.
        return CommonUtil.base64Encode(cipher.doFinal(src.getBytes("utf-8")));
    }
    
    public static String md5(String input) {
        String output;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Bytes below 16 get a leading zero so the digest is always 32 lowercase hex
                // digits, so 0x0a gives "0a".
                if ((digest[i] & 255) < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(digest[i] & 255));
            }
            output = hexString.toString();
        } catch (Exception exp) {
            // Any failure returns ""; error logs only when stackTraceEnabled is set.
            DebugLog.error("c", "md5 c error");
            if (DebugLog.stackTraceEnabled)
                exp.printStackTrace();
            output = "";
        }
        return output;
    }


}
