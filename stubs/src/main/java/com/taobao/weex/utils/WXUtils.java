// Stand-in for com.taobao.weex.utils.WXUtils of the Weex SDK (not served by any registry): reads
// attribute values given as numbers or text ("12", "12px", "true").
package com.taobao.weex.utils;

/**
 * Each reader gives the default for null and for text it cannot read, takes numbers as they are,
 * and drops a trailing "px" before it parses.
 */
public class WXUtils {

    public static String getString(Object value, String df) {
        return value == null ? df : value.toString();
    }

    public static Integer getInteger(Object value, Integer df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String s = value.toString().trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static Float getFloat(Object value, Float df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String s = value.toString().trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return df;
        }
    }

    public static Boolean getBoolean(Object value, Boolean df) {
        if (value == null) {
            return df;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return df;
    }
}
