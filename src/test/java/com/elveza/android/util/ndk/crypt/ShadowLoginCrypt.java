package com.elveza.android.util.ndk.crypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library login_crypt_20160204 that LoginCrypt loads (no build of it can
 * be had): under Robolectric, the program's host, DESEncrypt and DESDecrypt run DES here, with the
 * first eight bytes of the key, and Base64 text. Registered in robolectric.properties.
 */
@Implements(LoginCrypt.class)
public class ShadowLoginCrypt {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String DESEncrypt(String key, String data) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected static String DESDecrypt(String key, String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
        return cipher;
    }
}
