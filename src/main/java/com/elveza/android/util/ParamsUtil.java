/*
 * Joins map entries into a form body in the map's iteration order and does no encoding of its own;
 * a null or empty map gives "".
 */
package com.elveza.android.util;

import java.util.Map;

/**
 * Builds a form body "name=value&amp;name=value" from values already encoded (ParamEncoder).
 */
public class ParamsUtil {

    public static String build(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value appends the text "null".
                body.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return body.toString();
    }
}
