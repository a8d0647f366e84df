package com.elveza.android.fund.util.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Form and query strings from a parameter table. */
public class RequestParams {

    /** "a=1&b=2" with the values URL-encoded (UTF-8), the names in order; "" for none. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            sb.append(e.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    /** The form of a fund trade request: the given values with the client's facts (PostPamams). */
    public static String build(com.elveza.android.fund.base.BaseActivity ctx, java.util.Hashtable<String, String> params) {
        return com.elveza.android.fund.activity.fundtrade.util.PostPamams.getParamsNew(ctx, params);
    }

    /** A plain form of the given values ("a=1&b=2", URL-encoded, names in order). */
    public static String encode(java.util.Hashtable<String, String> params) {
        return toQueryString(params);
    }
}
