package com.elveza.android.util;

import android.app.Activity;

/**
 * Closing a screen on the H5 page's request: setFinishing marks that a screen is being closed on
 * purpose, finish closes the given one (nothing when it is null or already closing).
 */
public class ActivityUtil {

    private static volatile boolean finishing;

    public static void setFinishing(boolean isFinishing) {
        finishing = isFinishing;
    }

    public static void finish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
