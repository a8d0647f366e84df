/*
 * Persists the reader's article font-size level (1 to 4) in the default shared preferences and
 * maps a level to display values. Those values are a label, body, title and subtitle sizes as px
 * strings, and a body size as a bare int. Each mapper falls back to the medium value for any level
 * outside 1 to 4, so a bad stored value still renders at a normal size.
 */
package com.elveza.android.fund.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FontSizeUtil {

    /**
     * Preference key; renaming it makes getArticleFontSize return SIZE_MEDIUM for users who
     * already saved a level.
     */
    public static final String PREF_ARTICLE_FONT_SIZE = "article_font_size";
    public static final int SIZE_SMALL = 1;
    public static final int SIZE_MEDIUM = 2;
    public static final int SIZE_LARGE = 3;
    public static final int SIZE_XLARGE = 4;

    public static int getArticleFontSize() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        // Returns SIZE_MEDIUM (2) until a level has been saved.
        return prefs.getInt(PREF_ARTICLE_FONT_SIZE, SIZE_MEDIUM);
    }

    public static void setArticleFontSize(int size) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
        // Stores the int as given with no range check; apply() writes to disk asynchronously, but
        // a following read of the same preferences already sees the new value.
        prefs.edit().putInt(PREF_ARTICLE_FONT_SIZE, size).apply();
    }

    /**
     * Returns the label shown for a level; unknown levels get the medium label.
     */
    public static String getFontSizeName(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return "小号字体";
            case SIZE_MEDIUM:
                return "中号字体";
            case SIZE_LARGE:
                return "大号字体";
            case SIZE_XLARGE:
                return "特大字体";
            default:
                return "中号字体";
        }
    }

    public static String getFontSizePx(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return "16px";
            case SIZE_MEDIUM:
                return "18px";
            case SIZE_LARGE:
                return "20px";
            case SIZE_XLARGE:
                return "22px";
            default:
                return "18px";
        }
    }

    /**
     * Title sizes grow faster than body sizes: level 4 gives 30px here against 22px for the body.
     */
    public static String getTitleFontSizePx(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return "18px";
            case SIZE_MEDIUM:
                return "21px";
            case SIZE_LARGE:
                return "25px";
            case SIZE_XLARGE:
                return "30px";
            default:
                return "21px";
        }
    }

    public static String getSubtitleFontSizePx(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return "12px";
            case SIZE_MEDIUM:
                return "14px";
            case SIZE_LARGE:
                return "16px";
            case SIZE_XLARGE:
                return "20px";
            default:
                return "14px";
        }
    }

    /**
     * Numerically matches getFontSizePx, e.g. SIZE_LARGE gives 20 here and "20px" there, so the
     * two stay in step only if edited together.
     */
    public static int getFontSizeDp(int sizeType) {
        switch (sizeType) {
            case SIZE_SMALL:
                return 16;
            case SIZE_MEDIUM:
                return 18;
            case SIZE_LARGE:
                return 20;
            case SIZE_XLARGE:
                return 22;
            default:
                return 18;
        }
    }
}
