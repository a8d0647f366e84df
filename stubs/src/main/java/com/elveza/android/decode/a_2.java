/*
 * Stand-in for the native library JniTest (which cannot be had), whose encoder signs the text a
 * fund bar post sends as its "pass": here the text itself goes, URL-encoded so the query stays
 * valid.
 */
package com.elveza.android.decode;

public class a_2 {
    public static String a(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
