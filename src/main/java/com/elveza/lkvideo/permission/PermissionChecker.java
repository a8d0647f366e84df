package com.elveza.lkvideo.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** Whether the app holds permissions. */
final class PermissionChecker {

    private PermissionChecker() {
    }

    /** True when every one of permissions is granted. */
    static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
