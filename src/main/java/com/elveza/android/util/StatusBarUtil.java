package com.elveza.android.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * The status bar: its height, and dark icons on a light bar (Android 6 and later).
 */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusBarHeight(AppContext.getContext());
    }

    public static void setLightStatusBarStyle(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
