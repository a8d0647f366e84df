/*
 * Builds and shows AlertDialogs in a few fixed shapes, each with 确定/取消 or caller texts, and with a
 * title only when one is given. wrap adapts a View listener to the dialog's button callback, so
 * callers handle the click as a view click. A custom content view gets its binder before the
 * dialog is shown.
 */
package com.elveza.android.porfolio.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * The portfolio screens' message, notice, confirm and choice dialogs. Button listeners are
 * View listeners: they get the pressed button, after which the dialog closes.
 */
public class PfDialogHelper {

    /**
     * Called with the created dialog and its content view before show, so the binder can wire the
     * view's clicks, for example to dismiss the dialog.
     */
    public interface DialogViewBinder {
        void bind(AlertDialog dialog, View contentView);
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        // No listener gives a null one, so the button only closes the dialog.
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the button constant, such as BUTTON_POSITIVE, and getButton turns it
                // into that button's view.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }

    public static AlertDialog showMessageDialog(Context context, CharSequence message) {
        return showMessageDialog(context, true, null, message);
    }

    public static AlertDialog showMessageDialog(Context context, boolean cancelable, String title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(cancelable).setPositiveButton("确定", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showAlertDialog(Context context, CharSequence message, View.OnClickListener okListener) {
        // Not cancelable, so back and outside taps don't close it; only OK does.
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("确定", wrap(okListener)).show();
    }

    public static AlertDialog showConfirmDialog(Context context, String title, CharSequence message, View.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", wrap(okListener)).setNegativeButton("取消", null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showChoiceDialog(Context context, String title, CharSequence message,
                                               String leftText, View.OnClickListener leftListener,
                                               String rightText, View.OnClickListener rightListener) {
        // The left text is the negative button and the right text the positive one; neither back
        // nor an outside tap closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setNegativeButton(leftText, wrap(leftListener)).setPositiveButton(rightText, wrap(rightListener));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, String title, CharSequence message, String buttonText, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(buttonText, wrap(listener));
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showDialog(Context context, View contentView, DialogViewBinder binder) {
        // create rather than show, so the binder runs on a dialog not yet on screen.
        AlertDialog dialog = new AlertDialog.Builder(context).setView(contentView).create();
        if (binder != null) {
            binder.bind(dialog, contentView);
        }
        dialog.show();
        return dialog;
    }
}
