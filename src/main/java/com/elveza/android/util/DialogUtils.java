/*
 * Builds and shows the app's popups, dialogs and toasts on top of an Activity or from any thread.
 * The veil path runs in order: showVeilPictureOnce sets the shared veilShowing flag on a worker
 * thread, waits, then asks the UI thread to run showVeilPicture, which shows the picture only if
 * the flag is still set; dismissVeilPicture clears the flag and closes the popup held in popupRef.
 * startDialogActivityWithTheme hands a view callback to DialogActivity through a static slot and
 * starts it, so dialogs can be shown without an Activity in hand. Most create* overloads pass
 * their arguments down to createThreeButtonDialog, which builds the dialog but does not show it.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.activity.DialogActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class DialogUtils {
    /**
     * Shared by the worker thread in showVeilPictureOnce and the UI thread; volatile so a write on
     * one thread is seen by the other. It is set true before the delay and cleared by
     * dismissVeilPicture or when the veil popup closes; while it is false showVeilPicture shows
     * nothing.
     */
    private static volatile boolean veilShowing;
    /**
     * The last popup shown by showVeilPicture or showPopupAtTopOnce, held weakly so this static
     * field does not keep the popup and its window alive. It stays null until the first such popup
     * is shown, and dismissVeilPicture reads it.
     */
    private static volatile WeakReference<PopupWindow> popupRef;

    /**
     * Shows the drawable resId as a full-window popup over an empty layout, closed by any touch.
     * It runs only while veilShowing is true, and every exception is swallowed, so a failed show
     * leaves the flag as it was.
     */
    public static void showVeilPicture(final Activity activity, final int resId) {
        try {
            // This check lets dismissVeilPicture cancel a show that showVeilPictureOnce has
            // already queued, when the flag is cleared during its delay.
            if (!veilShowing) {
                return;
            }
            LinearLayout content = new LinearLayout(activity);
            final PopupWindow popup = new PopupWindow(activity);
            // Outside-touchable together with focusable makes the popup take the touches and key
            // events, such as back, instead of the activity below.
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setContentView(content);
            // The picture is drawn as the background of an empty content view, so it is stretched
            // over the whole match-parent popup.
            popup.setBackgroundDrawable(activity.getResources().getDrawable(resId));
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            // Returning true consumes every touch, so one tap anywhere closes the veil and no
            // touch reaches the content.
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    popup.dismiss();
                    return true;
                }
            });
            // Resets the flag and empties the weak reference, so a later dismissVeilPicture finds
            // no popup and a new veil can be queued.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    veilShowing = false;
                    popupRef.clear();
                }
            });
            // Assigned after the dismiss listener is set; that listener reads popupRef only when
            // the popup closes, which happens after this line.
            popupRef = new WeakReference<>(popup);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the inflated layout once per preference key: the key is read with default true and set
     * false right after the popup appears, so later calls return at the first check. The popup
     * spans from the on-screen top of alignTopBelowView down to the screen bottom, and any touch
     * closes it.
     */
    public static void showPopupAtTopOnce(final Activity activity, final int resId, final int colorResId, final View alignTopBelowView, final String key) {
        if (!GlobalPrefs.getBoolean(key, true)) {
            return;
        }
        try {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = li.inflate(resId, null);
            int offsetTop = 0;
            // Only a visible anchor moves the popup down; a null or hidden anchor leaves offsetTop
            // at 0, so the popup covers the full screen height.
            if (null != alignTopBelowView && alignTopBelowView.getVisibility() == View.VISIBLE) {
                int[] l = new int[2];
                alignTopBelowView.getLocationOnScreen(l);
                offsetTop = l[1];
            }
            // Example: a screen height of 1920 with the anchor's top at y = 300 gives a height of
            // 1620, placed at y = 300, so the popup ends at the bottom of the screen.
            int popupHeight = DisplayUtil2.getScreenHeight() - offsetTop;

            final PopupWindow popup = new PopupWindow(activity);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(popupHeight);
            popup.setContentView(layout);
            popup.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(colorResId)));
            // Gravity 0 is Gravity.NO_GRAVITY, so the x and y offsets are taken from the top-left
            // of the window, and y = offsetTop lines the popup up with the anchor.
            popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, offsetTop);
            // The key is written only after showAtLocation returns; if showing throws, the catch
            // skips this line, the key stays true and the next call tries again.
            GlobalPrefs.putBoolean(key, false);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    popup.dismiss();
                    return true;
                }
            });
            // Unlike the veil popup, closing this one leaves veilShowing as it is.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupRef.clear();
                }
            });
            popupRef = new WeakReference<>(popup);
        } catch (Exception e) {
        }
    }

    /**
     * Does the wait on a new thread so the caller is not blocked: if the key is still true it
     * marks the veil as pending, sleeps 500 ms, then posts the show to the UI thread. The key is
     * set false whenever the posted step runs without throwing, which includes the case where
     * showVeilPicture returned early because the flag was cleared during the wait.
     */
    public static void showVeilPictureOnce(final Activity activity, final int resId, final String key) {
        Thread showVeilThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (GlobalPrefs.getBoolean(key, true)) {
                        // The flag is set before the sleep, so a dismissVeilPicture call during
                        // the 500 ms makes showVeilPicture return without showing.
                        veilShowing = true;
                        // SystemClock.sleep ignores interrupts, so the thread always waits the
                        // full delay.
                        SystemClock.sleep(500);
                        // PopupWindow must be built and shown on the UI thread, so the show is
                        // posted there rather than run on this worker thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showVeilPicture(activity, resId);
                                    GlobalPrefs.putBoolean(key, false);
                                } catch (Exception e) {
                                    Log.e("showVeilPictureOnce " + key, e.getMessage(), e);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("showVeilPictureOnce " + key, e.getMessage(), e);
                }
            }
        });
        showVeilThread.start();
    }

    /**
     * Clears the flag first, which also cancels a veil still waiting in showVeilPictureOnce, then
     * closes whatever popupRef holds; that can be the popup from showPopupAtTopOnce as well as a
     * veil.
     */
    public static void dismissVeilPicture() {
        veilShowing = false;
        // popupRef is null until one of the two popup methods has shown something.
        if (null == popupRef) {
            return;
        }
        PopupWindow popup = popupRef.get();
        // The referent may be gone because onDismiss cleared it or the collector reclaimed it, and
        // the popup may already be closed.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Chooses the layout by orientation: portrait gets a stock list dialog with leftText as its
     * positive button; any other orientation goes to showLandscapeListDialog, which puts the close
     * text in a custom title.
     */
    public static void showListDialog(Activity activity, String title, String[] items,
                                      final OnClickListener callback, String leftText, final OnClickListener callback2) {
        int orientation = DeviceUtil.getOrientation(activity);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
            dialog.setTitle(title);
            dialog.setPositiveButton(leftText, callback2);
            // A list set with setItems closes the dialog after callback runs for the tapped item.
            dialog.setItems(items, callback);
            dialog.show();
        } else {
            showLandscapeListDialog(activity, title, items, callback, leftText, callback2);
        }
    }

    public static void showListDialogDefaultCancel(Activity activity, String title, String[] items,
                                                   final OnClickListener callback) {
        // The fixed label's listener only dismisses the dialog, so the caller needs to supply just
        // the item callback.
        showListDialog(activity, title, items, callback, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the list dialog with a custom title view holding both the title text and a close text
     * view. Tapping the close text calls callback2 with which = -1, the value of
     * DialogInterface.BUTTON_POSITIVE, so callback2 sees the same which value as the portrait
     * positive button.
     */
    private static void showLandscapeListDialog(Activity activity, String title, String[] items,
                                                final OnClickListener callback,
                                                String leftText, final OnClickListener callback2) {
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_title_landscape_layout, null);
        Builder dialog = new Builder(activity, R.style.EMDialogListTheme);
        dialog.setCustomTitle(titleView);
        dialog.setItems(items, callback);
        // The dialog is created before the close listener is wired so the listener can hand this
        // dialog instance to callback2.
        final AlertDialog dialogInterface = dialog.create();

        TextView closeTextView = (TextView) titleView.findViewById(R.id.btn_close_landscape);
        // With a null callback2 the close text gets no listener, so only an item tap, back or an
        // outside touch closes the dialog.
        if (callback2 != null) {
            closeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback2.onClick(dialogInterface, -1);
                }
            });
        }
        // An empty leftText keeps the text the layout defines for the close view.
        if (!TextUtils.isEmpty(leftText)) {
            closeTextView.setText(leftText);
        }
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title_close_landscape);
        titleTextView.setText(title);

        dialogInterface.show();
    }

    /**
     * 显示消息对话框
     *
     * @param title
     * @param message
     */
    public static void showMessageDialog(Activity activity, String title, String message) {
        // Shows a title, a message and one button with a fixed label whose listener only
        // dismisses.
        Builder dialog = new Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("关闭", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示一个带确认和取消按钮的对话框
     *
     * @param title
     * @param message
     * @param okHandler
     * @param cancelHandler
     */
    public static void showConfirmDialog(final Activity activity, String title, String message,
                                         final OnClickListener okHandler, final OnClickListener cancelHandler) {
        // Shows a two-button dialog with fixed labels by passing them to showTwoButtonDialog.
        showTwoButtonDialog(activity, title, message, "确定", "取消", okHandler, cancelHandler);
    }

    /**
     * 显示一个带两个自定义按钮的对话框
     *
     * @param title
     * @param message
     * @param button1Handler
     * @param button2Handler
     */
    public static void showTwoButtonDialog(final Activity activity, String title, String message,
                                           String button1Text, String button2Text,
                                           final OnClickListener button1Handler, final OnClickListener button2Handler) {
        // An empty title or message is left off the dialog. A button is added only when both its
        // handler and its text are present, so a null handler drops that button entirely; each
        // handler runs before the dialog is dismissed.
        Builder dialog = new Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        if (null != button1Handler && !TextUtils.isEmpty(button1Text)) {
            dialog.setPositiveButton(button1Text, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    button1Handler.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
        if (null != button2Handler && !TextUtils.isEmpty(button2Text)) {
            dialog.setNegativeButton(button2Text, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    button2Handler.onClick(dialog, which);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * alert_dialog2_em_supportv7
     *
     * @param title
     * @param message
     * @param button1Text
     * @param button2Text
     * @param button1Handler
     * @param button2Handler
     */
    public static void showAlertV7Dialog(final String title, final String message,
                                         final String button1Text, final String button2Text,
                                         final OnClickListener button1Handler, final OnClickListener button2Handler) {
        // Shows an alert layout inside DialogActivity, so no Activity is needed from the caller.
        // Each handler gets a DialogInterface whose cancel and dismiss both finish the host
        // activity, with which = 0 for the first button and 1 for the second; these are not the
        // AlertDialog BUTTON_* values.
        startDialogActivity(R.layout.alert_dialog2_em_supportv7, new ViewCallback<Activity>() {
            @Override
            public void onViewReady(View view, final Activity activity) {
                TextView titleTv = findViewById(view, R.id.alertTitle);
                TextView messageTv = findViewById(view, android.R.id.message);

                Button btn1 = findViewById(view, android.R.id.button1);
                Button btn2 = findViewById(view, android.R.id.button2);

                titleTv.setText(title);
                messageTv.setText(message);

                // The third button and the icon are optional in the layout and are hidden only
                // when present.
                View btn3 = findViewById(view, android.R.id.button3);
                View ivIcon = findViewById(view, android.R.id.icon);

                if (btn3 != null) {
                    btn3.setVisibility(View.GONE);
                }
                if (ivIcon != null) {
                    ivIcon.setVisibility(View.GONE);
                }
                // Empty text hides a button, but its click listener is still attached below.
                if (!TextUtils.isEmpty(button1Text)) {
                    btn1.setText(button1Text);
                } else {
                    btn1.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(button2Text)) {
                    btn2.setText(button2Text);
                } else {
                    btn2.setVisibility(View.GONE);
                }

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button1Handler.onClick(new DialogInterface() {
                            @Override
                            public void cancel() {
                                activity.finish();
                            }

                            @Override
                            public void dismiss() {
                                activity.finish();
                            }
                        }, 0);
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button2Handler.onClick(new DialogInterface() {
                            @Override
                            public void cancel() {
                                activity.finish();
                            }

                            @Override
                            public void dismiss() {
                                activity.finish();
                            }
                        }, 1);
                    }
                });
            }
        });
    }

    /**
     * Shows title, message and an optional custom view. A button is added only when its text is
     * non-null and not blank after trimming; the first runs the optional button1Handler and then
     * dismisses, the second only dismisses.
     */
    public static void showCustomViewDialog(Activity activity, String title, String message,
                                            String button1Text, String button2Text, View customView,
                                            final OnClickListener button1Handler) {
        Builder dialog = new Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        if (null != customView) {
            dialog.setView(customView);
        }

        if (null != button1Text && !button1Text.trim().equals("")) {
            dialog.setPositiveButton(button1Text, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != button1Handler) {
                        button1Handler.onClick(dialog, which);
                    }

                    dialog.dismiss();
                }
            });
        }

        if (null != button2Text && !button2Text.trim().equals("")) {
            dialog.setNegativeButton(button2Text, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * 长时间显示toast
     *
     * @param text
     */
    public static void showToast(String text) {
        // Gravity 0 leaves the toast at the system's default position.
        showToastWithGravity(text, 0, Toast.LENGTH_LONG);
    }

    /**
     * Null or empty text shows nothing. The toast is posted to the main thread and built with the
     * application context, so it can be called from any thread without an Activity; any Throwable
     * thrown while showing is swallowed.
     */
    public static void showToastWithGravity(final String text, final int gravity, final int duration) {
        if (!TextUtils.isEmpty(text)) {
            AppUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast toast = Toast.makeText(AppContext.getContext(), text, duration);
                        if (0 != gravity) {
                            toast.setGravity(gravity, 0, 0);
                        }
                        toast.show();
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * Inflating with a null parent gives a view that is not attached to a parent, which
     * showPopupWindowView requires.
     */
    public static void showPopupWindowLayout(Activity activity, int layoutRes, ViewCallback<PopupWindow> callback) {
        View view = View.inflate(activity, layoutRes, null);
        showPopupWindowView(activity, view, callback);
    }

    /**
     * view必须是.xml.AttachedToParent=false 的view，请使用 {@link #showPopupWindowLayout(Activity, int, ViewCallback)}
     * {@link #showPopupWindowView(Activity, View, ViewCallback)}
     *
     * @param activity
     * @param view
     * @param callback
     * @see #showPopupWindowView(Activity, View, ViewCallback)
     */
    public static void showPopupWindowView(final Activity activity, final View view, final ViewCallback<PopupWindow> callback) {
        // The popup is built with the application context but anchored to the activity window's
        // decor view, so it appears over that activity.
        Context context = AppContext.getContext();
        final Window window = activity.getWindow();
        final PopupWindow popup = new PopupWindow(context, null, 0);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // ARGB color with alpha 0x99, about 60 percent opaque black, which dims the screen behind
        // the content.
        popup.setBackgroundDrawable(new ColorDrawable(0x99000000));//注：透明色为0x00000000
        popup.setContentView(view);
        popup.showAtLocation(window.getDecorView(), Gravity.CENTER, 0, 0);

        // 用可见区域的顶部作为内容的上边距
        Rect rect = new Rect();
        View rootView = window.getDecorView().getRootView();
        rootView.getWindowVisibleDisplayFrame(rect);
        final int statusBarHeight = rect.top;

        // The dismiss listener does nothing, and this popup is never stored in popupRef, so
        // dismissVeilPicture does not touch it.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        view.setPadding(0, statusBarHeight, 0, 0);
        if (callback != null) {
            // The callback gets the popup itself so it can wire views and later dismiss it.
            callback.onViewReady(view, popup);
        }
    }


    /**
     * Receives a view once it is ready, together with its host: a PopupWindow for
     * showPopupWindowView, the host Activity for the DialogActivity path.
     */
    public abstract static class ViewCallback<T> {
        /**
         * 当View对象创建完成时
         */
        public abstract void onViewReady(View view, T arg);

        /**
         * Unchecked cast to whatever type the caller assigns to; a wrong type throws
         * ClassCastException at that assignment, and an id not found in the tree gives null.
         */
        public static <V> V findViewById(View view, int key) {
            return (V) (view.findViewById(key));
        }
    }

    /**
     * Stores a creator that forwards to viewCallback in the static DialogActivity.pendingCreator,
     * then starts DialogActivity with the layout id and theme flag as extras. The slot holds one
     * creator, so a second call replaces the creator stored by the first.
     */
    public static void startDialogActivityWithTheme(int layoutRes, boolean isNormalActivityTheme, final ViewCallback<Activity> viewCallback) {
        Context context = AppContext.getContext();

        Intent intent = new Intent();
        intent.setClass(context, DialogActivity.class);
        DialogActivity.pendingCreator = new DialogUtil2.DialogCreator<Activity>() {
            @Override
            public void setupDialog(View contentView, Activity host) {
                viewCallback.onViewReady(contentView, host);
            }
        };

        intent.putExtra("KEY_CONTENT_LAYOUT_ID", layoutRes);
        intent.putExtra("KEY_IS_NORMAL_ACTIVITY_THEME", isNormalActivityTheme);
        // The start uses the application context, not an Activity, so FLAG_ACTIVITY_NEW_TASK is
        // needed to launch an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startDialogActivity(int layoutRes, final ViewCallback<Activity> viewCallback) {
        // Passes false as the normal-theme flag; startNormalThemeDialogActivity below passes true.
        startDialogActivityWithTheme(layoutRes, false, viewCallback);
    }

    public static void startNormalThemeDialogActivity(int layoutRes, final ViewCallback<Activity> viewCallback) {
        startDialogActivityWithTheme(layoutRes, true, viewCallback);
    }

    /**
     * 确定对话框
     *
     * @param activity
     * @param title    标题
     * @param text     正文
     * @param listener 点击监听
     * @return
     */
    public static Dialog createConfirmDialog(final Activity activity, String title, String text,
                                             final OnClickListener listener) {

        // Builds but does not show a dialog with a single button labelled as confirm but placed in
        // the negative slot; the listener is optional and runs before the dismiss.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNegativeButton("确认", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onClick(dialog, which);
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.create();
        return dialog;
    }

    /**
     * 创建对话框
     *
     * @param activity
     * @param title                   标题
     * @param text                    文本
     * @param positiveButtonListener  确定按钮 事件
     * @param negativeButtonListener  取消按钮事件
     * @return
     */
    public static Dialog createOkCancelDialog(final Activity activity, String title, String text,
                                              final OnClickListener positiveButtonListener, final OnClickListener negativeButtonListener) {

        // Uses the framework AlertDialog builder rather than the support one. Each button
        // dismisses first and then calls its optional listener; the dialog is returned unshown.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (positiveButtonListener != null)
                    positiveButtonListener.onClick(dialog, which);
            }
        });

        builder.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (negativeButtonListener != null)
                    negativeButtonListener.onClick(dialog, which);
            }
        });
        return builder.create();
    }

    /**
     * 关闭对话框
     *
     * @param dialog
     */
    public static void dismissDialog(Dialog dialog) {
        // Accepts null and dialogs that are already closed, so callers need no checks of their
        // own.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * 普通Item列表对话框，使用自定义view
     *
     * @param activity
     * @param title       标题
     * @param text        内容
     * @param items       子目录
     * @param subListener 点击事件
     * @param btnText
     * @param btnListener
     */
    public static void showTitledListDialog(Activity activity, String title, String text,
                                            CharSequence[] items, OnClickListener subListener,
                                            String btnText, OnClickListener btnListener) {
        // The dialog is shown before the title views are filled; the custom title view is the same
        // object, so setting its text afterwards still changes what is shown. A null or blank
        // title or text hides its TextView.
        LayoutInflater factory = LayoutInflater.from(activity);
        final View view = factory.inflate(R.layout.alert_dialog_title, null);
        Builder builder = new AlertDialog.Builder(activity, R.style.EMDialogListTheme);
        builder.setCustomTitle(view)
                .setItems(items, subListener)
                .setPositiveButton(btnText, btnListener)
                .show();
        TextView recommendText = (TextView) view.findViewById(R.id.title1);
        TextView textView = (TextView) view.findViewById(R.id.message1);

        if (text != null && !"".equals(text.trim())) {
            textView.setText(text);
        } else
            textView.setVisibility(View.GONE);
        if (title != null && !"".equals(title.trim())) {
            recommendText.setText(title);
        } else {
            recommendText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置整个的view的对话框
     *
     * @param context
     * @param cancelAble
     * @param title
     * @param view
     * @param textPositive
     * @param textNegative
     * @param positiveListener
     * @param negativeListener
     * @return
     */
    public static AlertDialog createViewDialog(Context context, boolean cancelAble, String title,
                                               View view, String textPositive, String textNegative,
                                               View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        // A null view returns null and shows nothing.
        if (view == null)
            return null;

        // Shown at once because getButton returns the buttons only after the dialog has been
        // shown.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
                .setView(view).setCancelable(cancelAble).setPositiveButton(textPositive, null)
                .setNegativeButton(textNegative, null).show();

        // get positive button
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's View.OnClickListener bypasses the dialog's own click handling, so
        // a supplied positiveListener must dismiss the dialog itself; with none, the fallback
        // below dismisses.
        if (btn != null) {
            if (positiveListener == null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            } else {
                btn.setOnClickListener(positiveListener);
            }
        }

        // get negative button
        btn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (btn != null) {
            if (negativeListener == null) {
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            } else {
                btn.setOnClickListener(negativeListener);
            }
        }
        return dialog;
    }

    /**
     * 创建一个带有一个按钮的信息对话框
     *
     * @param context
     * @param title           标题
     * @param text            内容
     * @param textBtn         按钮文字
     * @param positiveListener 按钮点击事件监听
     */

    public static AlertDialog createMessageDialog(Activity context, String title, String text,
                                                  String textBtn, OnClickListener positiveListener) {
        // Gravity -1 means centered text, and an empty negative text means no second button is
        // added.
        return createGravityTwoButtonDialog(context, title, text, -1, textBtn, positiveListener, "", null);
    }

    public static AlertDialog createMessageDialogByResId(Activity context, String title, int text,
                                                         String textBtn, OnClickListener positiveListener) {
        // A resource id of zero or less is treated as no text and becomes an empty string.
        return createGravityTwoButtonDialog(context, title, text > 0 ? context.getResources().getString(text) : "", -1, textBtn, positiveListener, "", null);
    }


    public static AlertDialog createGravityMessageDialog(Activity context, String title, String text, int gravity,
                                                         String textBtn, OnClickListener positiveListener) {
        return createGravityTwoButtonDialog(context, title, text, gravity, textBtn, positiveListener, "", null);
    }

    public static AlertDialog createGravityMessageDialogByResId(Activity context, String title, int textRes, int gravity,
                                                                String textBtn, OnClickListener positiveListener) {
        return createGravityTwoButtonDialog(context, title, textRes > 0 ? context.getResources().getString(textRes) : "", gravity, textBtn, positiveListener, "", null);
    }

    public static AlertDialog createTwoButtonDialog(Activity context, String title, String text,
                                                    String textPositive, OnClickListener positiveListener,
                                                    String textNegative, OnClickListener negativeListener) {
        return createGravityTwoButtonDialog(context, title, text, -1, textPositive, positiveListener,
                textNegative, negativeListener);
    }

    public static AlertDialog createTwoButtonDialogByResId(Activity context, String title, int text,
                                                           String textPositive, OnClickListener positiveListener,
                                                           String textNegative, OnClickListener negativeListener) {
        return createGravityTwoButtonDialog(context, title, text > 0 ? context.getResources().getString(text) : "", -1, textPositive, positiveListener,
                textNegative, negativeListener);
    }


    public static AlertDialog createGravityTwoButtonDialog(Activity context, String title, String text, int gravity,
                                                           String textPositive, OnClickListener positiveListener,
                                                           String textNegative, OnClickListener negativeListener) {
        // An empty neutral text means createThreeButtonDialog adds no middle button.
        return createThreeButtonDialog(context, title, text, gravity, textPositive, positiveListener,
                textNegative, negativeListener, "", null);
    }

    /**
     * 三个按钮的对话框
     *
     * @param context
     * @param title           标题
     * @param text            内容
     * @param positiveText    确认的文字
     * @param positiveListener 确认事件
     * @param negativeText    取消的文字
     * @param negativeListener 取消事件
     * @param neutralText     中间按钮的文字
     * @param neutralListener 中间按钮事件
     * @return 对话框
     */
    public static AlertDialog createThreeButtonDialog(Activity context, String title, String text, int gravity,
                                                      String positiveText, OnClickListener positiveListener,
                                                      String negativeText, OnClickListener negativeListener,
                                                      String neutralText, OnClickListener neutralListener) {

        // Builds but does not show a dialog whose message is a TextView: an empty title is
        // replaced by a fixed label, and a button is added only when its text is non-empty. A null
        // listener still adds the button, which then only closes the dialog.
        Builder builder = new Builder(context, R.style.EMDialogTheme);
        if (TextUtils.isEmpty(title))
            builder.setTitle("温馨提示");
        else
            builder.setTitle(title);

        TextView textView = new TextView(context);
        // -1 selects text centered both horizontally and vertically; any other value is used as
        // the gravity as given.
        if (-1 == gravity) {
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            textView.setGravity(gravity);
        }
        // HTML ignores raw line breaks, so each newline becomes a break tag first; for example
        // "a\nb" becomes "a<br>b" and shows on two lines.
        textView.setText(Html.fromHtml(text.replace("\n", "<br>")));
        textView.setTextColor(context.getResources().getColor(R.color.dialog_title_dark2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        // The wider 24dp side padding applies only when gravity is exactly LEFT or RIGHT; a
        // combined value such as LEFT with CENTER_VERTICAL is not equal to either and keeps 5dp.
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        }
        textView.setPadding(padding, 0, padding, 0);
        // Adds no extra spacing and multiplies line height by 1.2.
        textView.setLineSpacing(0, 1.2f);
        builder.setView(textView);
        if (!TextUtils.isEmpty(positiveText))
            builder.setPositiveButton(positiveText, positiveListener);
        if (!TextUtils.isEmpty(negativeText))
            builder.setNegativeButton(negativeText, negativeListener);

        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }

        return builder.create();
    }

    /**
     * @param activity
     * @param view
     * @return
     */
    public static AlertDialog createViewDialog(Activity activity, View view, int ResStyleID) {
        // Wraps the view in a dialog with the given style and returns it without showing it.
        Builder builder = new Builder(activity, ResStyleID);
        builder.setView(view);
        return builder.create();
    }

    /**
     * @param activity
     * @param view
     * @return
     */
    public static AlertDialog createViewDialog(Activity activity, View view) {
        // Same as the overload above with the EMDialogTheme style.
        Builder builder = new Builder(activity, R.style.EMDialogTheme);
        builder.setView(view);
        return builder.create();
    }

    public static AlertDialog createListDialogFromList(Activity activity, String title, List<String> items,
                                                       OnClickListener callback,
                                                       String leftText, OnClickListener callback2) {
        // Copies the list into an array because createItemsDialog takes String[]; a null list
        // throws here.
        String[] itemsTemp = new String[items.size()];
        items.toArray(itemsTemp);
        return createItemsDialog(activity, title, itemsTemp, callback, leftText, callback2);
    }

    /**
     * @param activity
     * @param title
     * @param items
     * @param callback  点击item的回调，默认是调用dialog.dismiss()
     * @param leftText
     * @param callback2
     * @return
     */
    public static AlertDialog createItemsDialog(Activity activity, String title, String[] items,
                                                final OnClickListener callback,
                                                String leftText, final OnClickListener callback2) {
        // Builds a non-cancelable list dialog, so back and outside touches do not close it. With a
        // null callback an item tap dismisses the dialog; with a null callback2 the positive
        // button cancels it. The dialog is returned unshown.
        Builder builder = new Builder(activity, R.style.EMDialogListTheme);

        TextView alertTextView = new TextView(activity);

        alertTextView.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the size is set in px; a scaled unit would apply
        // the density a second time.
        alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.dimen_14dp));
        // With an empty title the TextView is hidden and never set as the custom title, so the
        // dialog shows no title.
        if (TextUtils.isEmpty(title)) {
            alertTextView.setVisibility(View.GONE);
        } else {
            alertTextView.setText(title);
            alertTextView.setTextColor(activity.getResources().getColor(R.color.dialog_message_dark));
            float dimension = activity.getResources().getDimension(R.dimen.min_title_height);
            // Minimum height is 1.5 times min_title_height; for example 40 px gives 60 px. The
            // side padding of 80 is raw pixels, not dp.
            alertTextView.setMinHeight((int) (dimension * 1.5));

            alertTextView.setPadding(80, 0, 80, 0);
            builder.setCustomTitle(alertTextView);
        }

        builder.setItems(items, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != callback) {
                    callback.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        }).setCancelable(false);

        // An empty leftText adds no button; then only the list items can close the dialog, since
        // it is not cancelable.
        if (!TextUtils.isEmpty(leftText)) {
            builder.setPositiveButton(leftText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != callback2) {
                        callback2.onClick(dialog, which);
                    } else {
                        dialog.cancel();
                    }
                }
            });
        }

        return builder.create();
    }
}
