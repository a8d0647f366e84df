package com.elveza.android.util;

import android.content.Context;

/**
 * Resources of the application context.
 */
public class ResourceUtil {

    /** The string, or fallback when there is no context yet or no such string. */
    public static String getString(int id, String fallback) {
        Context context = AppContext.getContext();
        if (context == null) {
            return fallback;
        }
        try {
            return context.getString(id);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
