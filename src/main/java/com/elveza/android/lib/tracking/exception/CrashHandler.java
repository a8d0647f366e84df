/*
 * Installs itself as the default uncaught-exception handler. On a crash it uploads an over-session
 * event built with caller-provided extras, then a crash event, and then passes the throwable to
 * the handler that was installed before it.
 */
package com.elveza.android.lib.tracking.exception;

import android.content.Context;

import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;

import java.util.HashMap;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    private Tracker.ExtraProvider extraProvider;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public void init(Context context, Tracker.ExtraProvider extraProvider) {
        this.context = context;
        this.extraProvider = extraProvider;
        // The previous handler must be captured before it is replaced; uncaughtException does
        // nothing at all when there was none.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override public void uncaughtException(Thread t, Throwable e) {
        if (defaultHandler != null) {
            try {
                handleException(e);
            } finally {
                defaultHandler.uncaughtException(t, e);
            }
        }
    }

    private boolean handleException(Throwable e) {
        if (e == null) { return true; }

        HashMap extras = null;
        if (extraProvider != null) {
            extras = extraProvider.getExtras();
        }

        // Extras stay null when init got no provider; the over-session upload is sent before the
        // crash upload.
        TrackEventBuilder.uploadOverSession(context, TrackEventBuilder.buildAppSetEvent(extras), false);
        TrackEventBuilder.uploadCrash(context, TrackEventBuilder.buildCrashEntity(e));

        return true;
    }

}
