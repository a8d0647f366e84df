/*
 * Looks up string resources through the application context; the format variant fills args into
 * the resource's placeholders.
 */
package com.elveza.android.util;

/**
 * Texts from the application's resources.
 */
public class ResStringUtil {

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static String getFormatString(int resId, Object... args) {
        return AppContext.getContext().getString(resId, args);
    }
}
