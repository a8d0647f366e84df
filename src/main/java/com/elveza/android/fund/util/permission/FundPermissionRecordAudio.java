/*
 * Asks for the microphone and camera permissions, requesting only those not yet held. If none is
 * missing, it calls onPermissionGranted at once. The host forwards its results to
 * onRequestPermissionsResult, which gathers the denied names and calls either onPermissionGranted
 * or onPermissionsDeny.
 */
package com.elveza.android.fund.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the microphone and camera permissions that a video session needs and reports the
 * answer; the activity hands its permission results to {@link #onRequestPermissionsResult}.
 */
public abstract class FundPermissionRecordAudio {

    public static final int REQUEST_CODE = 0x0C02;

    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private final Activity activity;

    public FundPermissionRecordAudio(Activity activity) {
        this.activity = activity;
    }

    /** All granted already: reports at once; else asks for the missing ones. */
    public void requestPermission() {
        // Example: with the camera held and the microphone not, only {RECORD_AUDIO} is requested.
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        // Walks the names the system reports back, not PERMISSIONS, so a partial request reports
        // only the names that were asked for.
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            // A missing result entry counts as denied: permissions {A, B} with grantResults
            // {GRANTED} puts B in the denied list.
            if (grantResults == null || i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onPermissionGranted();
        } else {
            onPermissionsDeny(requestCode, denied);
        }
    }

    protected abstract void onPermissionGranted();

    /**
     * Gets the request code and the denied names; by default it does nothing.
     */
    public void onPermissionsDeny(int requestCode, List<String> denyPermissions) {
    }
}
