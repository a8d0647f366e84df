package com.elveza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * Alert dialogs with up to three buttons; a button whose text is null is left out.
 */
public class DialogHelper {

    /**
     * Shows the dialog and returns it, or null when the activity is finishing.
     */
    public static AlertDialog showDialog(Activity activity, Drawable icon, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String neutralText, DialogInterface.OnClickListener neutralListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
