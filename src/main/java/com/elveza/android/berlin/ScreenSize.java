package com.elveza.android.berlin;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display mode the next page opens in (set before starting a detail page), and the size of
 * the screen in pixels the stock pages lay their charts out by: width and height as the device
 * reports them in portrait, and their shorter and longer side.
 */
public class ScreenSize {
    private static int mode;

    public static int screenWidth;
    public static int screenHeight;
    public static int width;
    public static int height;
    public static int minSide;
    public static int maxSide;
    /** The screen in landscape, as the full-screen chart pages lay out by: longer side across. */
    public static int ScreenW;
    public static int ScreenH;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        minSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        screenWidth = width = minSide;
        screenHeight = height = maxSide;
        ScreenW = maxSide;
        ScreenH = minSide;
    }

    public static void setMode(int mode) {
        ScreenSize.mode = mode;
    }
}
