package com.elveza.service.trade.encrypt;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ciphers of the trade module's locally stored data (the saved accounts and settings in the trade
 * preferences).
 */
public class TradeCipher {

    /**
     * Text cipher: AES/CBC with PKCS5 padding; the key is the MD5 digest of the key text and also
     * serves as IV; the cipher text is Base64 without line breaks. decrypt throws on a wrong key or
     * text that was not made by encrypt.
     */
    public static class StringCipher {

        public static String encrypt(String keyText, String plainText) throws Exception {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, keyText).doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public static String decrypt(String keyText, String cipherText) throws Exception {
            byte[] data = cipher(Cipher.DECRYPT_MODE, keyText).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, "UTF-8");
        }

        private static Cipher cipher(int mode, String keyText) throws Exception {
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return cipher;
        }
    }
}
