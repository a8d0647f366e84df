/*
 * Reads single values from a JSON object stored as a string under "int_splash" in the given
 * SharedPreferences, reparsing it on every call. A missing entry reads as "", which the parser
 * rejects, so each getter then returns its fallback: null, false, false or null.
 */
package com.elveza.android.fund.util;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashPrefsUtil {

    public static Object getSplashValue(SharedPreferences pref, String key) {
        try {
            JSONObject jsonObject = new JSONObject(pref.getString("int_splash", ""));
            return jsonObject.opt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean getSplashBoolean(SharedPreferences pref, String key) {
        try {
            JSONObject jsonObject = new JSONObject(pref.getString("int_splash", ""));
            return jsonObject.optBoolean(key, false);
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean getSplashFlag(SharedPreferences pref, String key) {
        int flag;
        try {
            JSONObject jsonObject = new JSONObject(pref.getString("int_splash", ""));
            flag = jsonObject.optInt(key, 0);
        } catch (JSONException e) {
            return false;
        }
        // Only an integer value of exactly 1 counts as true; 0, 2, a missing key or a non-numeric
        // value all give false.
        if (1 == flag) {
            return true;
        }
        return false;
    }

    public static String getSplashString(SharedPreferences pref, String key) {
        try {
            JSONObject jsonObject = new JSONObject(pref.getString("int_splash", ""));
            return jsonObject.optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }
}
