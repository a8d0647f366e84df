// Stand-in for com.taobao.weex.utils.WXViewUtils of the Weex SDK (not served by any registry):
// converts between the page's units (a viewport of, by default, 750 across the screen's width)
// and real pixels.
package com.taobao.weex.utils;

import android.content.Context;

import com.taobao.weex.WXEnvironment;

public class WXViewUtils {

    public static final int DEFAULT_VIEWPORT = 750;

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return screenWidth();
    }

    /** Whether the view is shown with some part of it on the screen. */
    public static boolean onScreenArea(android.view.View view) {
        return view != null && view.isShown() && view.getLocalVisibleRect(new android.graphics.Rect());
    }

    private static int screenWidth() {
        return getScreenWidth(WXEnvironment.getApplication());
    }

    public static float getRealPxByWidth(float pxValue, int viewport) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        int vp = viewport > 0 ? viewport : DEFAULT_VIEWPORT;
        return pxValue * screenWidth() / vp;
    }

    public static float getWeexPxByReal(float realPx, int viewport) {
        int width = screenWidth();
        if (width == 0) {
            return 0;
        }
        int vp = viewport > 0 ? viewport : DEFAULT_VIEWPORT;
        return realPx * vp / width;
    }

    /** The height of a page's view; here the screen's height (no render container is measured). */
    public static int getWeexHeight(String instanceId) {
        return getScreenHeight(WXEnvironment.getApplication());
    }
}
