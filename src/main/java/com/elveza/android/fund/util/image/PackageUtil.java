/*
 * Reports whether a package is installed by looking up its info and treating a failed lookup as
 * absent.
 */
package com.elveza.android.fund.util.image;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed apps.
 */
public class PackageUtil {

    public static boolean isInstalled(Context context, String packageName) {
        // A null context or name gives false without a lookup.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // An unknown name throws NameNotFoundException, which gives false below.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
