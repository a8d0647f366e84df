/*
 * Reads and writes one boolean night-mode setting in the app's default SharedPreferences under
 * NIGHT_MODE_KEY, defaulting to false; setNightMode saves with apply, which writes to disk
 * asynchronously.
 */
package com.elveza.android.fund.util;

import android.preference.PreferenceManager;

public final class ArticleNightMode {
    public static final String NIGHT_MODE_KEY = "article_night_mode";

    public static boolean isNightMode() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).getBoolean(NIGHT_MODE_KEY, false);
    }

    public static void setNightMode(boolean nightMode) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit().putBoolean(NIGHT_MODE_KEY, nightMode).apply();
    }
}
