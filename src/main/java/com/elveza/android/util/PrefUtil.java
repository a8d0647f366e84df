/*
 * Reads and writes single values in the private preferences file named by NAME, which
 * PreferenceUtil also opens, so both classes see the same keys. Each call looks the file up again
 * through AppContext, so the application context must be set before the first call. The put
 * overloads only choose the typed setter from the argument's type.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's default preferences file.
 */
public class PrefUtil {

    /**
     * Package-visible so that PreferenceUtil opens the same file; renaming it points every read at
     * a new, empty file.
     */
    static final String NAME = "eastmoney_pref";

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and the new value can be read at once in this
        // process.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, long value) {
        putLong(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
