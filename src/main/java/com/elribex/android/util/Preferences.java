/*
 * Reads and writes single settings in the application's default shared preferences, looked up
 * again on every call through the context that ContextHolder holds, so that context must be set
 * before any call. Writes use apply, which updates the in-memory values at once and saves to disk
 * in the background.
 */
package com.elribex.android.util;

import android.preference.PreferenceManager;

/**
 * The live SDK's settings, kept in the application's default shared preferences.
 */
public class Preferences {

    public static void remove(String key) {
        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).edit().remove(key).apply();
    }

    public static void putLong(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).edit().putLong(key, value).apply();
    }

    /**
     * Lets a caller tell a key that was never set from one stored with the default value.
     */
    public static boolean contains(String key) {
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.getContext()).getString(key, defValue);
    }
}
