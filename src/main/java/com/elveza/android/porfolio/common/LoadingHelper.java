/*
 * Keeps the one loading dialog in a static field. Each showLoading closes the previous dialog
 * before showing a new one, and dismissLoading closes it and forgets it. Toasts and the confirm
 * and choice dialogs are plain Toast and AlertDialog calls with fallbacks for empty input.
 */
package com.elveza.android.porfolio.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The portfolio screens' one loading dialog (at most one shown at a time), their toasts and
 * their plain confirm/choice dialogs.
 */
public class LoadingHelper {

    private static ProgressDialog loadingDialog;

    public static void showLoading(Context context, String message, boolean cancelable) {
        showLoading(context, message, cancelable, false);
    }

    public static void showLoading(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        // Closing first means a second call replaces the dialog rather than stacking it; with a
        // null context the old one is still closed and none is shown.
        dismissLoading();
        if (context == null) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window was already gone with its activity
                }
            }
            // The field is cleared even when the dialog was no longer showing, so the next call
            // starts from nothing.
            loadingDialog = null;
        }
    }


    public static void showToast(Context context, String message) {
        // A null context or an empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Empty button texts fall back to 确定 / 取消. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                                DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(TextUtils.isEmpty(okText) ? "确定" : okText, okListener)
                .setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, cancelListener);
        // An empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }

    public static AlertDialog showChoiceDialog(Context context, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // A checkedItem of -1 shows no item checked; the listener gets each tap, and the dialog
        // stays open until it is closed.
        return new AlertDialog.Builder(context).setSingleChoiceItems(items, checkedItem, listener).show();
    }
}
