package com.elveza.android.gubainfo.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one waiting dialog the guba screens show while a request of theirs is on its way.
 */
public class DialogUtil {

    private static ProgressDialog sLoading;

    /** Shows the waiting dialog over activity (closing one still shown). */
    public static void loadingDialog(Activity activity, String title, String message) {
        closeToastDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sLoading = ProgressDialog.show(activity, title, message, true, false);
    }

    /** Closes the waiting dialog, if one is shown. */
    public static void closeToastDialog() {
        if (sLoading != null) {
            try {
                sLoading.dismiss();
            } catch (Exception e) {
                // its window went with its activity
            }
            sLoading = null;
        }
    }
}
