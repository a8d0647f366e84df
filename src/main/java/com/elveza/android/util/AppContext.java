/*
 * Keeps the Application in one static field for code that has no Context at hand; the four Context
 * getters and getApplication all return that same object.
 */
package com.elveza.android.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application, set once at start-up by {@link #init(Application)}.
 */
public class AppContext {

    private static Application sApplication;

    public static void init(Application application) {
        // Until this runs every getter returns null; calling it again replaces the stored value.
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Context get() {
        return sApplication;
    }

    public static Context getInstance() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
