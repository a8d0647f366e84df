package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's store of cached server replies: text under a key, kept across starts (news lists,
 * portfolio pages, sub-account data) so a screen can show the last reply before the new one
 * arrives. A key never stored gives null. The settings page's cache clearing (WebCacheManager)
 * counts and clears it, with the responses CacheManager keeps in memory.
 */
public class FundCacheStore {

    private static final String PREFS_NAME = "fund_cache_store";

    private static FundCacheStore instance;

    private final SharedPreferences preferences;

    public static synchronized FundCacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new FundCacheStore(context);
        }
        return instance;
    }

    public FundCacheStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void clearCache() {
        preferences.edit().clear().commit();
        CacheManager.getInstance().clearAll();
    }

    /** The bytes of the stored text. */
    public long getCacheSize() {
        long size = 0;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                size += value.toString().getBytes().length;
            }
        }
        return size;
    }
}
