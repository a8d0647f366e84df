package com.elveza.android.fund.util;

import android.content.Context;

import com.elveza.android.util.AppContext;

/**
 * The application context for the fund screens: the one set by {@link #init(Context)}, else the
 * application that the start-up hands to {@link AppContext}.
 */
public class AppContextHolder {

    public static Context context;

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context != null ? context : AppContext.getContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    public static Context get() {
        return getContext();
    }
}
