/*
 * Checks both calendar permissions, read and write. Only when both are held does it call
 * onCalendarGranted at once; otherwise it asks for both under REQUEST_CODE. The host forwards its
 * permission results to onRequestPermissionsResult, which ignores other codes and calls exactly
 * one of the two abstract callbacks.
 */
package com.elveza.android.fund.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the calendar permissions (read and write) and reports the answer; the host hands its
 * permission results to {@link #onRequestPermissionsResult}.
 */
public abstract class FundPermissionCalendar {

    public static final int REQUEST_CODE = 0x0C03;

    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private final Activity activity;

    public FundPermissionCalendar(Activity activity) {
        this.activity = activity;
    }

    /** Granted already: reports at once; else asks. */
    public void requestCalendar() {
        // If either one is missing, both are asked for again.
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            onCalendarGranted();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A null or empty result array, as when the request is cancelled, counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                // Any single denial makes the whole result denied: {GRANTED, DENIED} gives false.
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            onCalendarGranted();
        } else {
            onCalendarDenied();
        }
    }

    protected abstract void onCalendarGranted();

    protected abstract void onCalendarDenied();
}
