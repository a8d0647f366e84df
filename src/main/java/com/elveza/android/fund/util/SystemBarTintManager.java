package com.elveza.android.fund.util;

import android.app.Activity;
import android.os.Build;

/**
 * Tints the status bar of an activity's window.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private boolean statusBarTintEnabled = false;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
    }

    /** Paints the status bar with the colour resource, when tinting is enabled (Lollipop on). */
    public void setStatusBarTintResource(int colorRes) {
        if (statusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
