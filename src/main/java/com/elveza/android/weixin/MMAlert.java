package com.elveza.android.weixin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The share pages' two-button alert: a message and a title, the ok button (right) and the cancel
 * button (left) with their listeners; a null listener just closes the alert.
 */
public class MMAlert {

    public static AlertDialog showAlert(Context context, String message, String title, String okText, String cancelText,
                                        DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, onOk)
                .setNegativeButton(cancelText, onCancel)
                .show();
    }
}
