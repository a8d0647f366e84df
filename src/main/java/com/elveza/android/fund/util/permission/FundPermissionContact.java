package com.elveza.android.fund.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the contacts permission and reports the answer; the activity hands its permission
 * results to {@link #onRequestPermissionsResult}.
 */
public abstract class FundPermissionContact {

    public static final int REQUEST_CODE = 0x0C02;

    private final Activity activity;

    public FundPermissionContact(Activity activity) {
        this.activity = activity;
    }

    /** Granted already: reports at once; else asks. */
    public void requestContacts() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            onContactsGranted();
        } else {
            requestContactsPermission();
        }
    }

    /** Asks the system for the contacts permission. */
    public void requestContactsPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE);
    }

    /** Tells the user that the contacts permission is off and the contacts can't be read. */
    public void showContactsDisabledDialog() {
        new android.app.AlertDialog.Builder(activity).setMessage("通讯录权限未开启，请在设置中开启")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onContactsGranted();
        } else {
            onContactsDenied();
            showContactsDisabledDialog();
        }
    }

    protected abstract void onContactsGranted();

    protected void onContactsDenied() {
    }
}
