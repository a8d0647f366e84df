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
}
