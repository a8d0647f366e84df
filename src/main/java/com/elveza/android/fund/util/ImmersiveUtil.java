package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Status bar helpers.
 */
public class ImmersiveUtil {

    /**
     * 0: the status bar keeps the system colour (before Marshmallow no dark status bar text is
     * possible); 1: a light status bar with dark text can be used.
     */
    public static int getStatusBarMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 1 : 0;
    }

    /**
     * Lets the content draw under a transparent status bar (from Lollipop on; callers check the
     * version they need first).
     */
    public static void applyImmersive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.view.Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** A view as high as the status bar, in the given colour, to stand under it. */
    public static android.view.View createStatusBarView(Activity activity, int color) {
        android.view.View view = new android.view.View(activity);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)));
        view.setBackgroundColor(color);
        return view;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
