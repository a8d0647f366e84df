/*
 * Receives the single final outcome of a permission request, granted or denied.
 */
package com.teldatro.weex.lib.extend.permission;

public interface PermissionCallback {

    void onPermissionsGranted();


    void onPermissionsDenied();

}
