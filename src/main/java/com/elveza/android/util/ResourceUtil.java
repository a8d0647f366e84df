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

    public static String getString(int id) {
        return AppContext.getContext().getString(id);
    }

    /** The string with its format arguments filled in. */
    public static String getString(int id, Object... formatArgs) {
        return AppContext.getContext().getString(id, formatArgs);
    }

    /** The colour in the current skin. */
    public static int getColor(int id) {
        return skin.lib.SkinManager.getSkinTheme().getColor(id);
    }

    /** The drawable in the current skin. */
    public static android.graphics.drawable.Drawable getDrawable(int id) {
        return skin.lib.SkinManager.getSkinTheme().getDrawable(id);
    }
}
