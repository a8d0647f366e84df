/*
 * Holds the Weibo credentials for the whole process. They are read once from private shared
 * preferences when getInstance is first called, and written back on each save.
 */
package com.elveza.android.fund.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Weibo settings of sign-in and share: the app key, and the token and name of the last Weibo
 * sign-in, kept in the preferences.
 */
public class ShareConfig {
    /**
     * This key is not read from or written to the preferences, unlike the fields below.
     */
    public static String sinaAppKey = "";

    private static final String PREFS_NAME = "sina_share";
    private static ShareConfig instance;

    private final SharedPreferences prefs;
    public String sinaToken;
    public long sinaExpires;
    public String sinaName;

    private ShareConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Empty strings and 0 are what the fields hold before anything has been saved.
        sinaToken = prefs.getString("sina_token", "");
        sinaExpires = prefs.getLong("sina_expires", 0);
        sinaName = prefs.getString("sina_name", "");
    }

    public static synchronized ShareConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold on to the
            // calling Activity.
            instance = new ShareConfig(context.getApplicationContext());
        }
        return instance;
    }

    public void saveSinaCredentials(String token, long expires, String name) {
        sinaToken = token;
        sinaExpires = expires;
        sinaName = name;
        // The fields change at once, while apply writes to disk in the background, so readers of
        // this instance see the new values before the write ends.
        prefs.edit().putString("sina_token", token).putLong("sina_expires", expires).putString("sina_name", name).apply();
    }
}
