package com.elribex.android.util;

import android.content.Context;

import com.elveza.android.util.AppContext;

/**
 * The application context for the live SDK: the one AppContext holds from start-up.
 */
public class ContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
