package com.elveza.android.util;

/**
 * Prefix helpers for stock codes.
 */
public class StringPrefixUtil {

    /**
     * Returns str without the leading prefix; str itself when it is null or does not start with
     * the prefix.
     */
    public static String removePrefix(String str, String prefix) {
        if (str == null || prefix == null || !str.startsWith(prefix)) {
            return str;
        }
        return str.substring(prefix.length());
    }
}
