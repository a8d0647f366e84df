package com.elveza.android.fund.centralis.feedback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes search words for the fund centre's query strings in the charset the server reads.
 */
public class EncodeUtil {

    /** The text URL-encoded in the given charset; an unknown charset gives the text unchanged. */
    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
