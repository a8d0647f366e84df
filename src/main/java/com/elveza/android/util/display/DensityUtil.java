/*
 * Converts between dp, sp and pixels with the application context's display metrics, rounding to
 * whole pixels, and reads the screen width from a context the caller passes in.
 */
package com.elveza.android.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elveza.android.util.AppContext;

/**
 * Unit conversions by the application's display metrics.
 */
public class DensityUtil {

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int sp2px(float sp) {
        return spToPx(sp);
    }

    /** A text size given in sp as pixels, following the user's font scale. */
    public static float toScaledTextSize(float sp) {
        // Unlike spToPx this keeps the fraction, for text sizes set in pixels.
        return sp * metrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
