/*
 * DES in CBC mode with PKCS7 padding over byte arrays. generateIv makes 8 random bytes. encrypt
 * and decrypt build both the IV and the secret key from that same array, so decrypt must receive
 * exactly the bytes used to encrypt. Exceptions in encrypt and decrypt are printed and turned into
 * a null result.
 */
package com.elveza.android.kaihu.util;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密帮助类
 *
 */
public class DesCipher {

    private static final String TAG = "c";

    private static final String TRANSFORMATION = "DES/CBC/PKCS7Padding";

    public static byte[] generateIv() {
        SecureRandom ran = new SecureRandom();
        // DES works on 8-byte blocks, so CBC needs an 8-byte IV.
        byte[] iv = new byte[8];
        ran.nextBytes(iv);
        return iv;
    }

    /**
     * DES加密
     *
     * @param plainData 待加密数据
     * @param iv        随机生成长度为8的byte[]
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] plainData, byte[] iv) {
        Cipher cipher = null;
        try {
            IvParameterSpec mIvParameterSpec = new IvParameterSpec(iv);

            // DESKeySpec takes the first 8 bytes of the array and throws InvalidKeyException if
            // the array is shorter; the catch reports that as null.
            DESKeySpec dks = new DESKeySpec(iv);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, mIvParameterSpec);

            // Padding rounds the output up to the next multiple of 8 and adds a full extra block
            // when the input already is one: 10 bytes become 16, and 16 become 24.
            return cipher.doFinal(plainData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES解密
     *
     * @param cypherData 待解密数据
     * @param iv         用于生成解密key的的数据，必须是byte[]且长度为8
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] cypherData, byte[] iv) {
        Cipher cipher = null;
        try {
            IvParameterSpec mIvParameterSpec = new IvParameterSpec(iv);

            DESKeySpec dks = new DESKeySpec(iv);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, mIvParameterSpec);
            return cipher.doFinal(cypherData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the UTF-8 bytes of a fixed literal, or an empty array if the encoding lookup throws.
     */
    public static final byte[] getKeyBytes() {
        byte[] result = {};
        try {
            result = "changeme".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
