package com.elveza.android.data;

import java.nio.charset.Charset;

/**
 * Text of the data files shipped with the app and read from the servers (UTF-8).
 */
public class DataCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** null for null bytes. */
    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, UTF8);
    }
}
