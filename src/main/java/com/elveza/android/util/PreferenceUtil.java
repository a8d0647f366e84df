/*
 * A second set of getters and setters over the same preferences file as PrefUtil, so a key written
 * through one class can be read through the other. The get and put overloads choose the stored
 * type from the argument: a String default reads a string, a boolean default reads a boolean.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's default preferences file (the one {@link PrefUtil} uses).
 */
public class PreferenceUtil {

    /**
     * Opens PrefUtil.NAME through AppContext on each call, so the application context must be set
     * first.
     */
    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PrefUtil.NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Reading a key with a getter of a type other than the one it was stored with makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
