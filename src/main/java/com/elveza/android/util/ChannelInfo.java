package com.elveza.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Identity of this install: the device's Android id, and a generated id kept in preferences where
 * that is missing.
 */
public class ChannelInfo {

    private static final String PREFS = "channel_info";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /** The device's id, or "" when the system has none. */
    public static String getId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The device serial used as channel, or "" (callers then build their own). */
    public static String getChannel(Context context) {
        return getId(context);
    }

    /** One of TelephonyManager.NETWORK_TYPE_*. */
    public static int getNetworkType(Context context) {
        return TelephonyUtil.getNetworkType(context);
    }

    /** The device id, or an id generated once and kept for this install. */
    public static String getUniqueId(Context context) {
        String id = getId(context);
        if (!TextUtils.isEmpty(id) || context == null) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
