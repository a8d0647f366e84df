package com.common.base64;

import android.util.Base64;

/**
 * Base64 text of zipped payloads; flags are those of android.util.Base64.
 */
public class Base64Encoder {

    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
