package com.elveza.android.porfolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.android.porfolio.common.LoadingHelper;

/**
 * The portfolio screens' short messages: show puts the text up as a short toast (nothing for a
 * missing context or an empty text).
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Takes down the portfolio screens' loading dialog, if one shows. */
    public static void dismissLoading() {
        LoadingHelper.dismissLoading();
    }

    /** Puts up the portfolio screens' loading dialog with the message. */
    public static void showProgress(Context context, String message, boolean cancelable) {
        LoadingHelper.showLoading(context, message, cancelable);
    }

    /** Takes down the loading dialog that showProgress put up. */
    public static void dismissProgress() {
        LoadingHelper.dismissLoading();
    }

    /** The same as show. */
    public static void showToast(Context context, String text) {
        show(context, text);
    }

    /** The same as showProgress. */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgress(context, message, cancelable);
    }

    /**
     * A progress dialog (title and message; a null title shows none) that the caller shows and
     * dismisses.
     */
    public static Dialog createProgressDialog(Context context, String title, String message) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /** The same as dismissProgress. */
    public static void dismissProgressDialog() {
        dismissProgress();
    }

    private static PopupWindow popupWindow;

    /**
     * Shows content in a popup in the middle of the window that anchor stands in; a popup shown
     * before goes first. Nothing for a finishing activity.
     */
    public static void showPopupWindow(Activity activity, View anchor, View content) {
        dismissPopupWindow();
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** Takes down the popup that showPopupWindow put up, if one shows. */
    public static void dismissPopupWindow() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    private static Dialog dialog;

    /**
     * Shows content in a dialog of its own (anchor only names the screen it belongs to); a dialog
     * shown before goes first. Nothing for a finishing activity.
     */
    public static void showDialog(Context context, View anchor, View content) {
        dismissDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.show();
    }

    /** Takes down the dialog that showDialog or showAlert put up, if one shows. */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /** A message dialog with two buttons: cancel (left) and ok (right) and their listeners. */
    public static void showAlert(Context context, String title, String message, String cancelText, String okText,
                                 DialogInterface.OnClickListener onCancel, DialogInterface.OnClickListener onOk) {
        dismissDialog();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(cancelText, onCancel).setPositiveButton(okText, onOk).show();
    }

    /** A message dialog with two buttons: ok (right) and cancel (left) and their listeners. */
    public static void showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                         DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        showAlert(context, title, message, cancelText, okText, onCancel, onOk);
    }
}
