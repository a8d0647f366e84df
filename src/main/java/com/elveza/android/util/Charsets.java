/*
 * Holds charset names as string constants for APIs that take a name; UTF8_ALIAS has the same value
 * as UTF_8.
 */
package com.elveza.android.util;

/**
 * @ClassName Charsets
 * @Description 字符串编码
 */
public class Charsets {
    public static final String US_ASCII = "US-ASCII";
    public static final String UTF_8 = "UTF-8";
    public static final String GB2312 = "GB2312";
    public static final String UTF8_ALIAS = "UTF-8";
}
