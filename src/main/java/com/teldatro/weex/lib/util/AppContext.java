package com.teldatro.weex.lib.util;

import android.app.Application;
import android.content.Context;

/**
 * The application context of the weex library, set once by FundPlayground.init.
 */
public class AppContext {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    /** The context given to init; null before FundPlayground.init ran. */
    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }
}
