package com.elribex.android.util;

import android.app.Application;

import com.elribex.android.util.haitunutil.Logger;

/**
 * The live part's trace switch: while enabled, init writes the start of tracing for the
 * application to the live log.
 */
public class TraceManager {

    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        TraceManager.enabled = enabled;
    }

    public static void init(Application application) {
        if (enabled) {
            Logger.trace("trace started for " + application.getPackageName());
        }
    }
}
