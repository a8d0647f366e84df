package com.elveza.library.cache.db.util;

/**
 * Text checks of the cache layer.
 */
public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
