package com.elveza.android.fund.util;

import com.elveza.android.decode.DesUtils;

import java.nio.charset.Charset;

/** DES with a text key (its first 8 bytes); the cipher text as upper-case hex. */
public class StringEncryptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final byte[] key;

    public StringEncryptor(String key) {
        this.key = key.getBytes(UTF8);
    }

    /** The hex cipher text, or "" for a null text or when DES fails. */
    public String encrypt(String text) {
        byte[] out = text == null ? null : DesUtils.encrypt(text.getBytes(UTF8), key);
        return out == null ? "" : AesCrypto.bytesToHex(out).toUpperCase();
    }

    /** The text, or "" when the hex is empty or doesn't decrypt with the key. */
    public String decrypt(String hex) {
        if (hex == null || hex.length() == 0) {
            return "";
        }
        byte[] out = DesUtils.decrypt(AesCrypto.hexToBytes(hex), key);
        return out == null ? "" : new String(out, UTF8);
    }
}
