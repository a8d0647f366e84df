/*
 * Checks the camera permission and calls onCameraGranted at once if it is held; otherwise it asks
 * under REQUEST_CODE. The host forwards its permission results to onRequestPermissionsResult,
 * which then calls onCameraGranted or onCameraDenied.
 */
package com.elveza.android.fund.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the camera permission and reports the answer; the activity hands its permission
 * results to {@link #onRequestPermissionsResult}.
 */
public abstract class FundPermissionCamera {

    public static final int REQUEST_CODE = 0x0C01;

    private final Activity activity;

    public FundPermissionCamera(Activity activity) {
        this.activity = activity;
    }

    /** Granted already: reports at once; else asks. */
    public void requestCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onCameraGranted();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }
    }

    /**
     * Results for any other request code return without a callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Only the first entry is read, since only one permission is asked for; a null or empty
        // array counts as denied.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCameraGranted();
        } else {
            onCameraDenied();
        }
    }

    protected abstract void onCameraGranted();

    /**
     * Does nothing by default, so a subclass need not handle denial.
     */
    protected void onCameraDenied() {
    }
}
