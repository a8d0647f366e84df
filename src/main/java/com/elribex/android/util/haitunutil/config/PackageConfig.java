package com.elribex.android.util.haitunutil.config;

import android.content.Context;

/**
 * The app's name for itself in the live services' requests (AppConfig2), taken from the installed
 * package: its package name as the domain id and its label as the product alias.
 */
public class PackageConfig {

    public static void applyPackageConfig(Context context) {
        AppConfig2.appId = context.getPackageName();
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        AppConfig2.appAlias = label == null ? null : label.toString();
    }
}
