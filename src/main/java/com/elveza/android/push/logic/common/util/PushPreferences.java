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
     * Whether pushes go to the notification bar: while the app is not in front; in front, they
     * go to the app's own popup instead.
     */
    public static boolean shouldShowNotification(Context context) {
        return !com.elveza.android.push.helper.PushDispatcher.isAppInForeground(context);
    }
}
