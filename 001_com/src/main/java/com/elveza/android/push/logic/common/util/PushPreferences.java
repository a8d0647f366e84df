package com.elveza.android.push.logic.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the push messages (their on/off switches).
 */
public class PushPreferences {

    /** The preferences file of the given name, read through the application context. */
    public static SharedPreferences getSharedPreferences(String name, Context context, int mode) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(name, mode);
    }

    /** Whether the usage tracker runs (it has the app id that the start-up gives it). */
    public static boolean isTrackerStarted() {
        return com.elveza.android.lib.tracking.Tracker.getInstance().getAppId() != null;
    }

    /**
     * Whether pushes go to the notification bar: the "notification_all_status" switch of the
     * "eastmoney" preferences, on unless stored false.
     */
    public static boolean shouldShowNotification(Context context) {
        return getSharedPreferences("eastmoney", context, Context.MODE_PRIVATE)
                .getBoolean("notification_all_status", true);
    }
}
