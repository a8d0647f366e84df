/*
 * Returns the application context that AppContext holds, for callers without one.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * The application context.
 */
public class ContextUtil {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
