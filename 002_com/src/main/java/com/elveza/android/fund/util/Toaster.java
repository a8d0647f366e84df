package com.elveza.android.fund.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * One-line notices: a short toast, or the "温馨提示" dialog with one "知道了" button that
 * DialogManager shows for warnings. The dialog cannot be cancelled by back press.
 */
public class Toaster {

    public static void showToast(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Dialog showDialog(Context context, String message) {
        return showDialog(context, message, null, null);
    }

    /**
     * A null buttonText shows "知道了"; a null listener only closes the dialog.
     */
    public static Dialog showDialog(Context context, String message, String buttonText,
                                    DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        DialogManager manager = new DialogManager(context);
        Dialog dialog = manager.showSingleButtonTextDialog("温馨提示", message,
                buttonText == null ? "知道了" : buttonText, listener);
        manager.showDialogNotCancelable(dialog);
        return dialog;
    }
}
