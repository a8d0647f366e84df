/*
 * Runtime permission check for callers on the Weex side. Below Android M permissions are granted
 * at install, so the callback fires at once. Otherwise checkPermissions validates the host type
 * and gets an application context. It then either reports success synchronously or passes the same
 * callback to PermissionAssistFragment to request the missing permissions.
 */
package com.teldatro.weex.lib.api.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teldatro.weex.lib.extend.permission.EasyPermissions;
import com.teldatro.weex.lib.extend.permission.PermissionAssistFragment;
import com.teldatro.weex.lib.extend.permission.PermissionCallback;

public class PermissionUtils {

    /**
     * weex中使用权限校验接口
     * @param activityOrFragment Activity or Fragment
     * @param permission 权限
     */
    public static void checkPermission(Object activityOrFragment, PermissionCallback callback, String... permission){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionsGranted();
            return;
        }

        checkPermissions(activityOrFragment, permission, callback);
    }


    @RequiresApi(value = Build.VERSION_CODES.M)
    public static void checkPermissions(Object activityOrFragment, String[] permission, PermissionCallback callback) {
        // Throws IllegalArgumentException for anything other than a FragmentActivity or v4
        // Fragment. After this check the casts below hold, because FragmentActivity is an
        // Activity.
        checkActivityOrFragment(activityOrFragment);

        Context context;
        if (activityOrFragment instanceof Fragment) {
            // A Fragment has no context of its own, so the context is taken from its host
            // activity.
            context = ((Fragment) activityOrFragment).getActivity().getApplicationContext();
        } else {
            context = ((Activity) activityOrFragment).getApplicationContext();
        }

        if (EasyPermissions.hasPermissions(context, permission)) {
            callback.onPermissionsGranted();
        } else {
            PermissionAssistFragment.requestPermissions(activityOrFragment, permission, callback);
        }
    }

    private static void checkActivityOrFragment(Object activityOrFragment) {
        if (!(activityOrFragment instanceof FragmentActivity) && !(activityOrFragment instanceof Fragment)) {
            throw new IllegalArgumentException("activityOrFragment should be FragmentActivity or v4 Fragment");
        }
    }
}
