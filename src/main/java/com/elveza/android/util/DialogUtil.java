/*
 * Shows alert dialogs and toasts. Single-button and list dialogs are handed to DialogUtil2; the
 * view-based dialog is built here and shown only when the context is not a finishing activity.
 * Toasts use AppContext's context and show nothing for null or empty text.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Alert dialogs and toasts; the plain cases go through {@link DialogUtil2}.
 */
public class DialogUtil {

    public static AlertDialog createDialog(Activity activity, String title, String message, String button,
                                           DialogInterface.OnClickListener listener) {
        return DialogUtil2.createDialog(activity, title, message, button, listener);
    }

    public static void showListDialog(Activity activity, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        DialogUtil2.showListDialog(activity, title, items, listener);
    }

    /** A dialog around a view, with a positive and a negative button (null text leaves one out). */
    public static void showDialog(Context context, String title, String message, String positive, String negative,
                                  View view, DialogInterface.OnClickListener positiveListener) {
        // Reorders the arguments into the full overload. The negative button gets no listener, so
        // clicking it only closes the dialog, and no cancel listener is set.
        showDialog(context, view, title, message, positive, positiveListener, null, null, negative, null, null);
    }

    public static void showDialog(Context context, View view, String title, String message,
                                  String positive, DialogInterface.OnClickListener positiveListener,
                                  String neutral, DialogInterface.OnClickListener neutralListener,
                                  String negative, DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title and buttons are left out when null or empty, while the message is left out only
        // when null, so an empty message is still set.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (!TextUtils.isEmpty(neutral)) {
            builder.setNeutralButton(neutral, neutralListener);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, negativeListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        // The builder is filled first, and the finishing check comes just before showing; a
        // context that is not an Activity, such as the application's, skips the check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // show() creates and displays the dialog; it is not returned, so callers have no handle to
        // dismiss it later.
        builder.show();
    }

    public static void showMessage(String text) {
        DialogUtil2.showMessage(text);
    }

    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
