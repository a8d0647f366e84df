package com.elveza.android.util;

import android.view.View;

/**
 * Keeps a view from taking a second tap too soon.
 */
public final class ViewClickUtils {

    private ViewClickUtils() {
    }

    /** The view takes no tap for the next millis milliseconds. */
    public static void preventRepeatClick(final View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
