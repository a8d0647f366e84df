package com.elveza.android.fund.feedback;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Follows the fund screen in front, for the feedback entry: onResume makes the screen the current
 * one, onPause of that same screen clears it.
 */
public class FeedBackManager {

    private static WeakReference<Activity> current;

    public void onResume(Activity activity) {
        current = new WeakReference<Activity>(activity);
    }

    public void onPause(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }
}
