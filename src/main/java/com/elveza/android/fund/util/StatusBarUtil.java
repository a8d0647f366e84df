package com.elveza.android.fund.util;

import android.content.Context;

/**
 * The status bar's height as the fund screens lay out under it: measured once (ImmersiveUtil) and
 * kept in the shared cache of DeviceUtil, measured again while the cache holds none.
 */
public class StatusBarUtil {

    /** True while no height is cached. */
    public static boolean needsUpdate(Context context) {
        return DeviceUtil.getCachedStatusBarHeight() == 0;
    }

    /** Measures the height and caches it. */
    public static void update(Context context) {
        DeviceUtil.cacheStatusBarHeight(ImmersiveUtil.getStatusBarHeight(context));
    }

    /** Lets the screen draw under a transparent status bar (ImmersiveUtil.applyImmersive). */
    public static void setTranslucent(android.app.Activity activity) {
        ImmersiveUtil.applyImmersive(activity);
    }

    /** The content's root view keeps clear of the status bar. */
    public static void setFitsWindow(android.app.Activity activity) {
        android.view.ViewGroup content = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
        }
    }

    /** The status bar in the given colour; darkText asks for dark icons on it (from Marshmallow on). */
    public static void setStatusBarColor(android.app.Activity activity, int color, boolean darkText) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
        if (darkText && ImmersiveUtil.getStatusBarMode(activity) == 1) {
            android.view.View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
