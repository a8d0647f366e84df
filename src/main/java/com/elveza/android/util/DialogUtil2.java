/*
 * Builds AlertDialogs from a title, a message, up to three buttons and an optional message
 * gravity, and also builds dialogs around a custom view, list dialogs and toasts. The
 * text-and-button overloads funnel into build, which returns the dialog created but unshown. The
 * "show" methods pass that result to safeShow, which finds the owning activity through the context
 * wrappers and does not show the dialog if the activity is finishing. Toasts and reportError use
 * AppContext's context, so they need no activity.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.util.helper.Logger2;

/**
 * Builds and shows the app's alert dialogs. "Create" methods return the dialog unshown;
 * "show" methods show it. A gravity of -1 (or 0) keeps the default message alignment. A null or
 * empty button text leaves that button out; a button without a listener just closes the dialog.
 */
public class DialogUtil2 {

    private static final String TAG = "DialogUtil2";

    /** Fills a dialog-styled host (the activity DialogActivity) with its content view. */
    public interface DialogCreator<T> {
        void setupDialog(View contentView, T host);
    }

    /**
     * Shared builder for every title, message and button overload. The three texts fill the
     * positive, neutral and negative slots in that order. The message is skipped only when null,
     * unlike the title and buttons, so an empty message still takes its place.
     */
    private static AlertDialog build(Context context, String title, CharSequence message, int gravity,
                                     String positive, DialogInterface.OnClickListener positiveListener,
                                     String neutral, DialogInterface.OnClickListener neutralListener,
                                     String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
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
        final AlertDialog dialog = builder.create();
        // The show listener is added only for a positive gravity with a message; e.g.
        // Gravity.CENTER, 17, centres the message text.
        if (gravity > 0 && message != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // The message TextView is looked up at show time, after the dialog has set up
                    // its content; a null result leaves the alignment unchanged.
                    TextView text = (TextView) dialog.findViewById(android.R.id.message);
                    if (text != null) {
                        text.setGravity(gravity);
                    }
                }
            });
        }
        return dialog;
    }

    // one button

    public static AlertDialog createDialog(Activity activity, String title, String message, String button,
                                           DialogInterface.OnClickListener listener) {
        // One-button form: the text takes the positive slot, and -1 leaves the message alignment
        // alone.
        return build(activity, title, message, -1, button, listener, null, null, null, null);
    }

    public static AlertDialog createDialog(Activity activity, String title, int messageRes, String button,
                                           DialogInterface.OnClickListener listener) {
        // Resolves the string resource through the activity, then follows the String path, so a
        // bad resource id fails here before any dialog is built.
        return createDialog(activity, title, activity.getString(messageRes), button, listener);
    }

    public static AlertDialog createDialog(Activity activity, String title, String message, int gravity, String button,
                                           DialogInterface.OnClickListener listener) {
        // Same as the String form, but passes the gravity on to build, where only a value above 0
        // changes the message alignment.
        return build(activity, title, message, gravity, button, listener, null, null, null, null);
    }

    /**
     * This and the following one-button methods only rename createDialog and add no behaviour, so
     * changes belong in createDialog or build.
     */
    public static AlertDialog createDialogWithGravity(Activity activity, String title, String message, int gravity,
                                                      String button, DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, gravity, button, listener);
    }

    public static AlertDialog createSingleButtonDialog(Activity activity, String title, String message, String button,
                                                       DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, button, listener);
    }

    public static AlertDialog createAlertDialog(Activity activity, String title, String message, String button,
                                                DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, button, listener);
    }

    public static AlertDialog createAlertDialog(Activity activity, String title, int messageRes, String button,
                                                DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, messageRes, button, listener);
    }

    public static AlertDialog buildDialog(Activity activity, String title, String message, String button,
                                          DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, button, listener);
    }

    public static AlertDialog create(Activity activity, String title, String message, String button,
                                     DialogInterface.OnClickListener listener) {
        return createDialog(activity, title, message, button, listener);
    }

    // two and three buttons

    public static AlertDialog createDialog(Activity activity, String title, String message,
                                           String left, DialogInterface.OnClickListener leftListener,
                                           String right, DialogInterface.OnClickListener rightListener) {
        // Left fills the positive slot and right the negative slot, so where each appears on
        // screen follows the theme's button order, not the argument names.
        return build(activity, title, message, -1, left, leftListener, null, null, right, rightListener);
    }

    public static AlertDialog createDialog(Activity activity, String title, String message, int gravity,
                                           String left, DialogInterface.OnClickListener leftListener,
                                           String right, DialogInterface.OnClickListener rightListener) {
        return build(activity, title, message, gravity, left, leftListener, null, null, right, rightListener);
    }

    /**
     * createConfirmDialog and the two-button buildDialog forward unchanged to these two-button
     * createDialog overloads.
     */
    public static AlertDialog createConfirmDialog(Activity activity, String title, String message,
                                                  String left, DialogInterface.OnClickListener leftListener,
                                                  String right, DialogInterface.OnClickListener rightListener) {
        return createDialog(activity, title, message, left, leftListener, right, rightListener);
    }

    public static AlertDialog createConfirmDialog(Activity activity, String title, String message, int gravity,
                                                  String left, DialogInterface.OnClickListener leftListener,
                                                  String right, DialogInterface.OnClickListener rightListener) {
        return createDialog(activity, title, message, gravity, left, leftListener, right, rightListener);
    }

    public static AlertDialog buildDialog(Activity activity, String title, String message, int gravity,
                                          String left, DialogInterface.OnClickListener leftListener,
                                          String right, DialogInterface.OnClickListener rightListener) {
        return createDialog(activity, title, message, gravity, left, leftListener, right, rightListener);
    }

    public static AlertDialog create(Activity activity, String title, String message, int gravity,
                                     String first, DialogInterface.OnClickListener firstListener,
                                     String second, DialogInterface.OnClickListener secondListener,
                                     String third, DialogInterface.OnClickListener thirdListener) {
        // first, second and third fill the positive, neutral and negative slots in that order.
        return build(activity, title, message, gravity, first, firstListener, second, secondListener, third, thirdListener);
    }

    // custom views

    /** A dialog showing only the view, in the given style. */
    public static AlertDialog createDialog(Activity activity, View view, int style) {
        // The style is used as the dialog theme, and there is no title or button. The view is set
        // after create, and the dialog is returned unshown.
        AlertDialog dialog = new AlertDialog.Builder(activity, style).create();
        dialog.setView(view);
        return dialog;
    }

    /** A dialog with a title, the view, and two buttons whose listeners get the clicked view. */
    public static AlertDialog createDialog(Context context, boolean cancelable, String title, View view,
                                           String ok, String cancel,
                                           final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        // cancelable decides whether the back key can close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable).setView(view);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The buttons get null DialogInterface listeners here only so that they exist; their real
        // click handling is attached on show.
        builder.setPositiveButton(ok, null).setNegativeButton(cancel, null);
        final AlertDialog dialog = builder.create();
        // bind runs on show because getButton yields the dialog's buttons only once it has been
        // shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog, DialogInterface.BUTTON_POSITIVE, okListener);
                bind(dialog, DialogInterface.BUTTON_NEGATIVE, cancelListener);
            }
        });
        return dialog;
    }

    /**
     * Replaces the button's own click handler, which would otherwise dismiss the dialog. With a
     * listener, the dialog stays open until that listener dismisses it; with none, a click just
     * dismisses it. A missing button is left untouched.
     */
    private static void bind(final AlertDialog dialog, int which, final View.OnClickListener listener) {
        View button = dialog.getButton(which);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public static AlertDialog createAlertDialog(Context context, boolean cancelable, String title, View view,
                                                String ok, String cancel,
                                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return createDialog(context, cancelable, title, view, ok, cancel, okListener, cancelListener);
    }

    // shown at once

    public static void showDialog(Activity activity, String title, String message) {
        // A single positive button with the fixed text and no listener.
        safeShow(build(activity, title, message, -1, "确定", null, null, null, null, null));
    }

    public static void showDialog(Activity activity, String title, String message,
                                  DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Fixed positive and negative texts, each with the listener given for it.
        safeShow(build(activity, title, message, -1, "确定", okListener, null, null, "取消", cancelListener));
    }

    public static void showDialog(Activity activity, String title, String message, String ok, String cancel,
                                  DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        safeShow(build(activity, title, message, -1, ok, okListener, null, null, cancel, cancelListener));
    }

    public static void showAlertDialog(Activity activity, String title, String message, String ok, String cancel,
                                       DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // showAlertDialog and showConfirmDialog are other names for the showDialog overload above.
        showDialog(activity, title, message, ok, cancel, okListener, cancelListener);
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String ok, String cancel,
                                         DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        showDialog(activity, title, message, ok, cancel, okListener, cancelListener);
    }

    public static void showListDialog(Activity activity, String title, String[] items,
                                      DialogInterface.OnClickListener listener) {
        // No buttons are added; a tap calls the listener with the tapped item's index and closes
        // the list.
        safeShow(new AlertDialog.Builder(activity).setTitle(title).setItems(items, listener).create());
    }

    public static void showItemsDialog(Activity activity, String title, String[] items,
                                       DialogInterface.OnClickListener listener) {
        showListDialog(activity, title, items, listener);
    }

    public static void showChoiceDialog(Activity activity, String title, String[] items,
                                        DialogInterface.OnClickListener itemListener, String button,
                                        DialogInterface.OnClickListener buttonListener) {
        // The items and one positive button share the dialog: item taps pass the item index to
        // itemListener, while the button passes BUTTON_POSITIVE to buttonListener.
        safeShow(new AlertDialog.Builder(activity).setTitle(title).setItems(items, itemListener)
                .setPositiveButton(button, buttonListener).create());
    }

    /**
     * The dialog's context may be a wrapper around the activity, so the loop unwraps base contexts
     * until it reaches an Activity or a context that wraps nothing further. When the chain ends
     * without an Activity, the dialog is shown without any check.
     */
    private static void safeShow(AlertDialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    // toasts

    public static void showToast(String text, int gravity, int duration) {
        // The gravity is applied with zero x and y offsets, e.g. Gravity.CENTER puts the toast
        // mid-screen.
        Toast toast = Toast.makeText(AppContext.getContext(), text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showMessage(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /** Tells the user and the log that a dialog could not be shown. */
    public static void reportError(String text) {
        // Logs through Logger2 first, then shows the same text as a short toast centred on screen.
        Logger2.error(TAG, text);
        showToast(text, Gravity.CENTER, Toast.LENGTH_SHORT);
    }
}
