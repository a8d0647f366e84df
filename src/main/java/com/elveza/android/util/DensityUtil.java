/*
 * Converts between dp, sp and pixels using the display metrics of a given context or, in the
 * overloads without one, of AppContext's context. Conversions to int add 0.5 before the cast, so
 * positive results round half up.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * Unit conversions by the display density of a context (the application's when none is given).
 */
public class DensityUtil {

    /**
     * Example: 1dp at density 2.625 gives 2.625 + 0.5 = 3.125, which the cast cuts to 3.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(AppContext.getContext(), dp);
    }

    public static int dip2px(float dp) {
        return dipToPx(dp);
    }

    public static int dipToPx(float dp) {
        return dpToPx(dp);
    }

    public static int pxToSp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
