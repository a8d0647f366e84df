package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The id of this installation, sent to the servers as the device id: made once (a random UUID)
 * and kept in the app's preferences.
 */
public class DeviceIdUtil {

    private static final String PREFS = "fund_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.length() == 0) {
            id = DeviceUtil.generateUuid();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceId() {
        return getDeviceId(AppContextHolder.getContext());
    }
}
