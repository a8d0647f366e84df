/*
 * Static wrapper over one private SharedPreferences file for app-wide key/value settings. The
 * preferences object is fetched once when the class loads, so AppContext must already hold a
 * context by the first use of any method. Every write opens an editor, applies one change and
 * calls commit, which writes synchronously on the calling thread; reads return the given default
 * when the key is absent.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局配置类
 *
 */
public class GlobalPrefs {
    private static String PREFS_NAME = "eastmoney_global_config";
    private static SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    public static boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public static void remove(String key) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // Each call is its own commit, so writing several keys through this class costs one
        // blocking disk write per key.
        editor.commit();
    }

    public static void putString(String key, String val) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static String getString(String key, String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public static void putLong(String key, long val) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, val);
        editor.commit();
    }

    public static long getLong(String key, long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public static void putInt(String key, int val) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    public static int getInt(String key, int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public static void putBoolean(String key, boolean val) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }
}
