/*
 * Converts dp to pixels through DensityUtil and pixels to sp by scaled density, and reads the
 * screen height, all from the application context's metrics.
 */
package com.elveza.android.util.display;

import com.elveza.android.util.AppContext;

/**
 * Conversions and screen height by the application's display metrics.
 */
public class DisplayUtil {

    public static int dip2px(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    public static int px2sp(float px) {
        // 42 px at scaled density 2.0 gives 21 + 0.5 = 21.5, cast to 21 sp.
        return (int) (px / AppContext.getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
