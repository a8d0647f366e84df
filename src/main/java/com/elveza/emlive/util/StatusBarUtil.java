package com.elveza.emlive.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * The status bar of the live pages.
 */
public class StatusBarUtil {

    /**
     * Paints the status bar in color, darkened by alpha (0 keeps the colour, 255 is black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        float a = 1 - alpha / 255f;
        int shaded = Color.argb(Color.alpha(color), (int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5),
                (int) (Color.blue(color) * a + 0.5));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(shaded);
    }

    /**
     * Paints the status bar in color for a page whose view (a bar at its top) sits under it; the
     * view keeps its place.
     */
    public static void setColorForView(Activity activity, int color, android.view.View view) {
        setColor(activity, color, 0);
    }

    /** The sign-in pages' status bar: clear over their background image. */
    public static void apply(Activity activity) {
        setColor(activity, Color.TRANSPARENT, 0);
    }
}
