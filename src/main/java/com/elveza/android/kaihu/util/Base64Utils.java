/*
 * Thin static wrappers over android.util.Base64. The one-argument encode uses NO_WRAP, so its
 * output has no line breaks. The one-argument decodes use DEFAULT. The two-argument overloads pass
 * the caller's flags straight through.
 */
package com.elveza.android.kaihu.util;

import android.util.Base64;

public class Base64Utils {

    public static class Base64Codec {

        public static String encode(byte[] data) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }

        public static String encode(byte[] data, int flags) {
            return Base64.encodeToString(data, flags);
        }

        public static byte[] decode(byte[] base64) {
            return Base64.decode(base64, Base64.DEFAULT);
        }

        public static byte[] decode(byte[] base64, int flags) {
            return Base64.decode(base64, flags);
        }

        public static byte[] decode(String base64) {
            return Base64.decode(base64, Base64.DEFAULT);
        }

        public static byte[] decode(String base64, int flags) {
            return Base64.decode(base64, flags);
        }
    }

}
