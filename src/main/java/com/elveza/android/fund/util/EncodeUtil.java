package com.elveza.android.fund.util;

import java.nio.charset.Charset;

/** The passport's encoding of a password inside a ukey: the UTF-8 bytes as upper-case hex. */
public class EncodeUtil {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return AesCrypto.bytesToHex(text.getBytes(Charset.forName("UTF-8"))).toUpperCase();
    }
}
