package com.elveza.android.util;

import android.text.TextUtils;

/**
 * Texts that name a stock's market for a title: the code followed by its market tag.
 */
public class MarketTextUtils {

    /** The code, then the tag after a space; the code alone when there is no tag. */
    public static String withMarketTag(String code, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return code == null ? "" : code;
        }
        return (code == null ? "" : code) + " " + tag;
    }

    /** The code, then each non-empty tag after a space. */
    public static String join(String code, String... tags) {
        StringBuilder text = new StringBuilder(code == null ? "" : code);
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                text.append(' ').append(tag);
            }
        }
        return text.toString();
    }
}
