/*
 * Converts between dp, sp and pixels by passing each call straight to DensityUtil. The four
 * context-taking dp methods (dip2px, dipToPx, dp2px, dpToPx) are aliases for the same conversion.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * dp, sp and px conversions by a context's display metrics.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    /**
     * Goes the other way, from pixels to sp.
     */
    public static int px2sp(Context context, float px) {
        return DensityUtil.pxToSp(context, px);
    }
}
