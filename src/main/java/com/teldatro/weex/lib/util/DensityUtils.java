package com.teldatro.weex.lib.util;

import android.app.Activity;
import android.content.Context;

import com.teldatro.weex.lib.R;

/**
 * Screen sizes and dp conversions of the weex pages.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Device pixels per dp. */
    public static float getPixelRatio(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Pixels in rpx: the screen is 750 rpx wide (the library's context gives the screen). */
    public static int convertToRpx(int px) {
        return (int) (px * 750L / getScreenWidth(AppContext.getContext()));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The screen below the status bar. */
    public static int getWindowHeight(Context context) {
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    /** The page's height below the status bar and the title bar. */
    public static int getContentHeight(Activity activity) {
        return getWindowHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.mp_title_bar_height);
    }

    /** The page's height below the status bar and a title bar with a subtitle. */
    public static int getContentHeightWithSubTitle(Activity activity) {
        return getWindowHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.mp_title_bar_sub_title_height);
    }
}
