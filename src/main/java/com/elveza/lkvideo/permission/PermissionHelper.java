package com.elveza.lkvideo.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public final class PermissionHelper {

    /**
     * Requested together: the one-argument overload calls onGranted only when all four are held.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * 请求必要权限, API 23 以下直接回调
     * note: <br/>
     * required permissions: <br/>
     * {@link Manifest.permission#CAMERA} <br/>
     * {@link Manifest.permission#RECORD_AUDIO} <br/>
     * {@link Manifest.permission#ACCESS_NETWORK_STATE} <br/>
     * {@link Manifest.permission#READ_PHONE_STATE} <br/>
     *
     * @param callback 回调函数
     * @see PermissionHelper#requestPermissions(Object, String[], PermissionCallback2)
     */
    public static void requestPermissions(Object activityOrFragment, PermissionCallback2 callback) {
        // Below API 23 these permissions are granted at install, so the callback runs
        // synchronously with no prompt.
        if (Build.VERSION.SDK_INT < 23) {
            callback.onGranted();
        } else {
            requestPermissions(activityOrFragment, PERMISSIONS, callback);
        }
    }

    /**
     * 请求权限
     * 已全部授予时直接回调, 否则交给 PermissionAssistFragment 申请
     *
     * @param activityOrFragment v4 Fragment, v4 FragmentActivity
     * @param permissions        一次需要申请的所有权限
     * @param callback           回调函数
     * @see Fragment
     * @see FragmentActivity
     */
    @RequiresApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Object activityOrFragment, String[] permissions, PermissionCallback2 callback) {
        // Throws IllegalArgumentException for any other host type, even when the permissions are
        // already held.
        checkHost(activityOrFragment);

        // A Fragment host must be attached: getActivity() is dereferenced here.
        if (PermissionChecker.hasPermissions(
                activityOrFragment instanceof Fragment ?
                        ((Fragment) activityOrFragment).getActivity().getApplicationContext() :
                        ((Activity) activityOrFragment).getApplicationContext(), permissions)) {
            // The callback can run synchronously before this method returns, or later via
            // PermissionAssistFragment.
            callback.onGranted();
        } else {
            PermissionAssistFragment.request(activityOrFragment, permissions, callback);
        }
    }

    private static void checkHost(Object activityOrFragment) {
        if (!(activityOrFragment instanceof FragmentActivity) && !(activityOrFragment instanceof Fragment)) {
            throw new IllegalArgumentException("activityOrFragment should be FragmentActivity or v4 Fragment");
        }
    }
}
