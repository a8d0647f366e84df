package com.elveza.android.util;

/**
 * Checks of text values.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True for null, "" and text of only white space. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** True when a status code is given and is not "0" (success). */
    public static boolean isErrorCode(String code) {
        return isNotBlank(code) && !"0".equals(code.trim());
    }
}
