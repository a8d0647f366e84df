/*
 * Reports the display size in pixels, the status bar height, and the device model and OS version,
 * and colours an activity's status bar. Size queries read the display metrics of the given
 * context, or of AppContext when no context is passed.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size, status bar and device facts.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    /** The status bar height from the system dimension, or 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        // The height is a system dimension resource rather than a public constant, so it is looked
        // up by name in the android package.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Colours the status bar of an activity (API 21 and later; otherwise nothing). */
    public static void setStatusBarColor(Context context, int color) {
        // A context that is not an activity has no window to colour, and setStatusBarColor exists
        // only from Lollipop.
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // Without this flag the window does not draw the status bar background, so the colour
        // would not show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
