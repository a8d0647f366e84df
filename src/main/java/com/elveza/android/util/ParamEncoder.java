package com.elveza.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one value of a form body (UTF-8, as a URL query encodes it); null becomes "".
 */
public class ParamEncoder {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
