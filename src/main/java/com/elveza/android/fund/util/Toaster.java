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
        return showDialog(context, message, null, (DialogInterface.OnClickListener) null);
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
    /**
     * The one-button dialog under the given title; a null title shows "温馨提示". The dialog
     * cannot be cancelled by back press.
     */
    public static Dialog showDialog(Context context, String title, String message, String buttonText,
                                    DialogInterface.OnClickListener listener) {
        if (context == null) {
            return null;
        }
        DialogManager manager = new DialogManager(context);
        Dialog dialog = manager.showSingleButtonTextDialog(title == null ? "温馨提示" : title, message,
                buttonText == null ? "知道了" : buttonText, listener);
        manager.showDialogNotCancelable(dialog);
        return dialog;
    }

    /** The one-button dialog under the given title; the button only closes it. */
    public static Dialog showDialog(Context context, String title, String message, String buttonText) {
        return showDialog(context, title, message, buttonText, (DialogInterface.OnClickListener) null);
    }

    /** The one-button dialog, its button named buttonText and running listener. */
    public static Dialog showDialog(Context context, String message, String title,
                                    DialogInterface.OnClickListener listener, String buttonText) {
        return showDialog(context, title, message, buttonText, listener);
    }

    /**
     * The "温馨提示" dialog with two buttons, the first (left) named firstText, the second
     * secondText; each runs its listener. It cannot be cancelled by back press.
     */
    public static Dialog showDialog(Context context, String message,
                                    DialogInterface.OnClickListener firstListener, String firstText,
                                    DialogInterface.OnClickListener secondListener, String secondText) {
        if (context == null) {
            return null;
        }
        DialogManager manager = new DialogManager(context);
        Dialog dialog = manager.showMessageDialog("温馨提示", message, secondText, firstText,
                secondListener, firstListener);
        manager.showDialogNotCancelable(dialog);
        return dialog;
    }
}
