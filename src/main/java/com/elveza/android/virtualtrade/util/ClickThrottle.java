package com.elveza.android.virtualtrade.util;

import android.view.View;

/** Keeps a tapped view from taking another tap for a while. */
public class ClickThrottle {
    public static void throttle(final View view, int millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
