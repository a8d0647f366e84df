package com.elveza.android.berlin.kaihu.idscan;

import android.content.Context;

/**
 * The scan engine's app key for this app's package (the same keys as the recognize module's
 * RecogConsts); empty for any other package.
 */
class AppKeyUtil {

    static String getAppKey(Context context) {
        String packageName = context.getPackageName();
        if (packageName.equals("com.elveza.android.berlin")) {
            return "YOUR_APP_KEY_1";
        } else if (packageName.equals("com.elveza.android.gubaproj")) {
            return "YOUR_APP_KEY_2";
        } else if (packageName.equals("com.elveza.android.tokyo")) {
            return "YOUR_APP_KEY_3";
        }
        return "";
    }
}
