package com.elveza.android.decode;

import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.util.AppContext;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of the trade socket packets, with the session key that the client makes and sends to the
 * server under the server's RSA key (DesKeyRequest). Failures give null.
 */
public class DesUtils {
    private static final String ALGORITHM = "DES";

    /** A new 8-byte session key. */
    public static byte[] generateRandomKey() {
        byte[] key = new byte[8];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /**
     * The key for the user values handed to trade web pages (user id, phone). The app holds
     * no value for it, so one is made on this device and keeps it in the preferences: every
     * page of the app gets the same one, and no server can read the values.
     */
    public static synchronized byte[] getAppointKey() {
        SharedPreferences prefs = AppContext.get().getSharedPreferences("trade_appoint_key", 0);
        String saved = prefs.getString("key", null);
        if (saved != null) {
            return Base64.decode(saved, Base64.NO_WRAP);
        }
        byte[] key = generateRandomKey();
        prefs.edit().putString("key", Base64.encodeToString(key, Base64.NO_WRAP)).commit();
        return key;
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, factory.generateSecret(new DESKeySpec(key)), new SecureRandom());
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
