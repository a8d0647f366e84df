package com.elveza.android.fund.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's own stored data that screens share across starts. The splash-ad config that the splash
 * receiver gets from the splash-ad service is kept here, in the default preferences, until a newer one
 * comes.
 */
public class AppDataManager {

    static final String KEY_SPLASH_JSON = "splashJson";

    private static AppDataManager instance;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    /** Keeps json, the config answer the splash-ad service broadcast, in place of the one kept before. */
    public void saveSplashJson(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_SPLASH_JSON, json).apply();
    }
}
