/*
 * Saves the quote table's text size mode in a private SharedPreferences file and reads it back. It
 * also maps that mode to body and title sizes through DisplayUtil2.pxToSp. Views can register a
 * listener on the same file to react to changes, and unregister the same instance afterwards.
 */
package com.elveza.stock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DisplayUtil2;

public class TextSizeSetting {

    public static final String PREF_NAME = "HQTableTextSizeSP";
    public static final String KEY_TEXT_SIZE = "hq_table_text_size";

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_LARGE = 1;

    public static void setTextSizeMode(int mode) {
        // Values other than the two modes are ignored, and the stored mode is left unchanged.
        if (mode != SIZE_NORMAL && mode != SIZE_LARGE) {
            return;
        }
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is discarded.
        sp.edit().putInt(KEY_TEXT_SIZE, mode)
                 .commit();
    }
    public static int getTextSizeMode() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // With no stored key, the mode defaults to SIZE_NORMAL.
        return sp.getInt(KEY_TEXT_SIZE, SIZE_NORMAL);
    }
    public static void registerPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
            if (listener == null) {
                return;
            }
            // Any exception while getting the preferences or registering is swallowed, so the
            // caller gets no signal.
            try {
                SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                sp.registerOnSharedPreferenceChangeListener(listener);
            } catch (Exception e) {
                // 注册失败时忽略
            }
    }
    public static void unregisterPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
            if (listener == null) {
                return;
            }
            try {
                SharedPreferences sp = AppContext.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                sp.unregisterOnSharedPreferenceChangeListener(listener);
            } catch (Exception e) {
                // 注销失败时忽略
            }
    }
    public static float getBodyTextSize() {
        float bodySize = DisplayUtil2.pxToSp(17);
        // In SIZE_LARGE mode the body size uses 15 instead of 17 before conversion.
        if (TextSizeSetting.getTextSizeMode() == TextSizeSetting.SIZE_LARGE) {
            bodySize = DisplayUtil2.pxToSp(15);

        }
        return bodySize;
    }
    public static float getTitleTextSize() {
        float titleSize = DisplayUtil2.pxToSp(19);
        // In SIZE_LARGE mode the title size uses 17 instead of 19 before conversion.
        if (TextSizeSetting.getTextSizeMode() == TextSizeSetting.SIZE_LARGE) {
            titleSize = DisplayUtil2.pxToSp(17);
        }
        return titleSize;
    }
}
