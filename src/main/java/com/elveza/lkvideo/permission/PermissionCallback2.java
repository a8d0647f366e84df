package com.elveza.lkvideo.permission;

/** The answer to PermissionHelper.requestPermissions: every permission held, or not. */
public interface PermissionCallback2 {
    void onGranted();

    void onDenied();
}
