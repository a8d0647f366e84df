package com.elveza.android.virtualtrade.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * The simulated trade's messages: short toasts, a progress dialog, a popup under a view and one
 * dialog at a time holding a given view.
 */
public class ToastUtil {

    private static PopupWindow popup;
    private static Dialog dialog;

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows a spinning progress dialog (max is the bar's range when it is no spinner). */
    public static ProgressDialog showProgressDialog(Context context, String title, String text,
            boolean cancelable, int max, DialogInterface.OnCancelListener listener) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle(title);
        progress.setMessage(text);
        progress.setCancelable(cancelable);
        progress.setMax(max);
        progress.setOnCancelListener(listener);
        progress.show();
        return progress;
    }

    /** Shows content in a popup under anchor, as wide as anchor; dismissPopup closes it. */
    public static void showPopup(Activity activity, View anchor, View content) {
        dismissPopup();
        popup = new PopupWindow(content, anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public static void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /** Shows content in a dialog over the screen that holds parent; dismissDialog closes it. */
    public static void showDialog(Activity activity, View parent, View content) {
        dismissDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
