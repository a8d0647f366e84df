/*
 * Reports whether the context's current configuration is landscape, and returns false for a null
 * context.
 */
package com.elveza.android.lib.attachment.util;

import android.content.Context;
import android.content.res.Configuration;

public final class OrientationUtil {
    public static boolean isLandscape(Context context) {
        boolean b = false;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            b = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return b;
    }
}
