package com.elveza.android.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that came to the front last (the guba module reports each resumed activity),
 * without keeping it alive.
 */
public class ActivityTracker {

    private static WeakReference<Activity> resumed = new WeakReference<Activity>(null);

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<Activity>(activity);
    }
}
