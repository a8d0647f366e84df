package com.elveza.android.lib.tracking.utils;

import com.elveza.android.lib.tracking.Tracker;

/**
 * 设备信息
 */
public class DeviceInfo {

    public static int dpToPx(int dp) {
        float density = Tracker.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(int px) {
        float density = Tracker.getContext().getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth() {
        return Tracker.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Tracker.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        return pxToDp(getScreenWidth());
    }

    public static int getScreenHeightDp() {
        return pxToDp(getScreenHeight());
    }

    public static String getAppPackageName() {
        return Tracker.getContext().getPackageName();
    }
}
