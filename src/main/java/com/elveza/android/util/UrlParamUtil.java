package com.elveza.android.util;

import java.util.Map;

/**
 * Joins request parameters into a query string, "name=value" pairs joined by "&amp;", in the
 * map's order, values as given (the guba request parser reads them back the same way).
 */
public class UrlParamUtil {

    public static String joinParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
