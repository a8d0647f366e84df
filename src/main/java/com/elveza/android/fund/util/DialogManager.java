/*
 * Builds, shows and closes the app's dialogs and toasts around one tracked dialog, currentDialog.
 * Most show and build methods cancel the tracked dialog if it is showing, construct a new one,
 * store it as currentDialog and return it unshown. The new dialog comes from AlertDialog.Builder,
 * CustomDialog, TipDialog, CatTipDialog, PointDialog, FundDialog or a plain Dialog, and the caller
 * then shows it with showDialog or safeShow. The methods that take only a string instead post a
 * message to a Handler bound to the main looper, whose handleMessage forwards to obtainMsg, so
 * they may be called from any thread and the dialog or toast is built on the UI thread. The
 * context field is shared by every builder, and the call methods can replace it before their
 * message is handled.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.CatTipDialog;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundDialog;
import com.elveza.android.fund.ui.PointDialog;
import com.elveza.android.fund.ui.TipDialog;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;

import java.lang.ref.WeakReference;

/**
 * Implements MessageCallback so the nested handler can hand queued messages back through
 * obtainMsg.
 */
public class DialogManager implements MessageCallback {
    /**
     * Message codes for the handler; obtainMsg has cases for the first four, and any other value
     * falls to its empty default.
     */
    private static final int MSG_WARNING = 1;
    private static final int MSG_TOAST = 2;
    private static final int MSG_CALL_DEFAULT = 3;
    private static final int MSG_CALL_NUMBER = 4;
    private static final int MSG_DISMISS = 5;
    /**
     * Context for every dialog, toast and system service lookup; sendCallMessage and
     * showCallNumberDialog overwrite it, so dialogs built afterwards use the newer context.
     */
    private Context context;
    /**
     * The dialog that most show and build methods replace; dismissCurrentDialog, isDialogShowing
     * and adjustForConfiguration act on this one alone.
     */
    private Dialog currentDialog;
    /**
     * Holds the last AlertDialog.Builder made by buildAlertBuilder or buildNegativeDialog; each of
     * those calls replaces it.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * Created in the constructor, so the posting methods work from the moment the manager exists.
     */
    private MainThreadHandler handler;

    /**
     * The tracked dialog, which may be null, built but unshown, or already closed.
     */
    public Dialog getDialog() {
        return currentDialog;
    }

    /**
     * False both when nothing is tracked and when the tracked dialog was built but not yet shown
     * or has been closed.
     */
    public boolean isDialogShowing() {
        return (null != currentDialog && currentDialog.isShowing());
    }

    public DialogManager(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so the manager may be constructed on any
        // thread.
        handler = new MainThreadHandler(this);
    }

    /**
     * Builds a platform AlertDialog with OK in the positive slot and cancel in the negative slot;
     * it is made non-cancelable and returned unshown.
     */
    public Dialog showConfirmDialog(String title, String message,
                                    String nameBtnOk, String nameBtnCancel,
                                    OnClickListener OKListener,
                                    OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {

            // dismissDialog closes through cancel(), so any OnCancelListener on the old dialog
            // runs here.
            this.dismissDialog(currentDialog);
        }
        // setMessage is applied again after buildAlertBuilder, and this second call passes a null
        // message through, whereas buildAlertBuilder skips null.
        currentDialog = buildAlertBuilder(title, message, nameBtnOk, nameBtnCancel, OKListener, CancelListener).setMessage(message).create();
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    /**
     * A CustomDialog with the cancel text and listener in its first button and OK in its second,
     * both with text size 0; the createDialog, buildDialog and createConfirmDialog variants with
     * two buttons route here.
     */
    public Dialog showMessageDialog(String title, CharSequence message,
                                    String nameBtnOk, String nameBtnCancel,
                                    OnClickListener OKListener,
                                    OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildMessageDialog(title, message, nameBtnOk,
                nameBtnCancel, OKListener, CancelListener);
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    /**
     * Same as showMessageDialog, but the two button text sizes are passed on to CustomDialog.
     */
    public Dialog showMessageDialogWithResIds(String title, CharSequence message,
                                              String nameBtnOk, int textButtonOkTextSize,
                                              String nameBtnCancel, int textButtonCancelTextSize,
                                              OnClickListener OKListener, OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildMessageDialogWithResIds(title, message, nameBtnOk, textButtonOkTextSize,
                nameBtnCancel, textButtonCancelTextSize, OKListener, CancelListener);
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    public Dialog showViewDialog(String title, View view,
                                 String nameBtnOk, int textButtonOkTextSize,
                                 String nameBtnCancel, int textButtonCancelTextSize,
                                 OnClickListener OKListener, OnClickListener CancelListener) {
        // Unlike the other show methods, a showing tracked dialog is not cancelled first; its
        // reference is overwritten, so dismissCurrentDialog can no longer reach it.
        currentDialog = new CustomDialog.Builder(context).setTitle(title).setCustomView(view).setPositiveButton(nameBtnCancel, CancelListener).setCancelButtonTextSize(textButtonCancelTextSize)
                .setSecondButton(nameBtnOk, OKListener).setOkButtonTextSize(textButtonOkTextSize).create();

        currentDialog.setCancelable(false);
        return currentDialog;
    }


    /**
     * Uses the AlertDialog negative slot for its single button (see buildNegativeDialog);
     * createDialog and buildTipDialog return this result.
     */
    public Dialog showSingleButtonDialog(String title, String message,
                                         String nameBtnOk,
                                         OnClickListener OKListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildNegativeDialog(title, message, nameBtnOk, OKListener).create();
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    /**
     * A one-button CustomDialog; the warning path in obtainMsg builds its dialog here.
     */
    public Dialog showSingleButtonTextDialog(String title, String message,
                                             String nameBtnOk,
                                             OnClickListener OKListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildSingleButtonDialog(title, message, nameBtnOk, OKListener);
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    /**
     * Puts layoutId straight into a titleless dialog_theme Dialog, so the caller can look up views
     * on the result before showing it, as showProgressDialog does.
     */
    public Dialog showLayoutDialog(int layoutId) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = new Dialog(context, R.style.dialog_theme);
        // The window feature is requested before setContentView, since the platform refuses
        // feature requests once content has been added.
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentDialog.setContentView(layoutId);
        currentDialog.setCancelable(false);
        return currentDialog;
    }

    /**
     * PointDialog gets only a message and no title, with OK and cancel texts and listeners paired
     * by array position.
     */
    public Dialog showListDialog(String message, String nameBtnOk,
                                 String nameBtnCancel,
                                 OnClickListener OKListener,
                                 OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildPromptListDialog(message, nameBtnOk, nameBtnCancel,
                OKListener, CancelListener);
        currentDialog.setCancelable(false);
        return currentDialog;
    }


    public Dialog showFundDialog(FundGlobalConfigManager.UpgradeInfo contupInfo, String message,
                                 OnClickListener OKListener,
                                 OnClickListener CancelListener, boolean isClick) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildFundDialog(contupInfo, message, OKListener, CancelListener, isClick);
        currentDialog.setCancelable(false);
        return currentDialog;

    }

    /**
     * Inflating with a null parent means layout_ attributes on the layout's root are not applied;
     * the view then goes to showBottomViewDialog.
     */
    public Dialog showInflatedDialog(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflatedView = inflater.inflate(layoutId, null);
        return showBottomViewDialog(inflatedView);
    }

    /**
     * Tracks a Theme_DialogDetail dialog that showBottomDialog pins to the bottom edge; returned
     * unshown.
     */
    public Dialog showBottomViewDialog(View view) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = new Dialog(context, R.style.Theme_DialogDetail);
        currentDialog.setContentView(view);
        return showBottomDialog(currentDialog);
    }

    public Dialog showTopLeftDialog(View view, Context titleCtx) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        // The new dialog is kept in a local, not in currentDialog, so the field still points at
        // the dialog just cancelled and dismissCurrentDialog cannot reach this one.
        Dialog dialog = new Dialog(context, R.style.Theme_DialogLeftTop);
        dialog.setContentView(view);
        Window mWindow = dialog.getWindow();
        // 获取窗口的布局参数对象
        android.view.WindowManager.LayoutParams params = mWindow
                .getAttributes();
        // 设置布局方向
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.width = LayoutParams.WRAP_CONTENT;
        // 获取标题栏高度以设置该对话框坐标
        Resources res = titleCtx.getResources();
        // With TOP|LEFT gravity, y counts down from the top edge, so the dialog sits one title bar
        // height below it; the dimension is read from titleCtx's resources, not from context.
        params.y = res.getDimensionPixelSize(R.dimen.titlebar_height);
        mWindow.setWindowAnimations(R.style.scaleTopLeft_animation);
        // Unlike most dialogs here, a tap outside closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * x and y pass through to positionDialog, where they offset the window from its top edge.
     */
    public Dialog showPositionedLayoutDialog(int layoutId, int x, int y) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        return showPositionedViewDialog(view, x, y);
    }

    public Dialog showPositionedViewDialog(View view, int x, int y) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = new Dialog(context, R.style.Theme_DialogDetail);
        currentDialog.setContentView(view);
        return positionDialog(currentDialog, x, y);
    }

    public Dialog showPositionedDialog(int x, int y, int drawableResourceId,
                                       String title, CharSequence message, String nameBtnOk,
                                       String nameBtnCancel, OnClickListener OKListener,
                                       OnClickListener CancelListener) {
        // Passes 0 for both button text sizes.
        return showPositionedDialogWithResIds(x, y, drawableResourceId, title, message, nameBtnOk, 0,
                nameBtnCancel, 0, OKListener, CancelListener);
    }

    /**
     * Builds the image dialog from buildStyledDialogWithResIds and places it with positionDialog;
     * setCancelable is not called on it here.
     */
    public Dialog showPositionedDialogWithResIds(int x, int y, int drawableResourceId,
                                                 String title, CharSequence message,
                                                 String nameBtnOk, int textButtonOkTextSize,
                                                 String nameBtnCancel, int textButtonCancelTextSize,
                                                 OnClickListener OKListener,
                                                 OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
        }
        currentDialog = buildStyledDialogWithResIds(drawableResourceId, title, message, nameBtnOk,
                textButtonOkTextSize, nameBtnCancel, textButtonCancelTextSize,
                OKListener, CancelListener);
        return positionDialog(currentDialog, x, y);
    }

    /**
     * Works on any dialog passed in, not only currentDialog, and returns the same instance. The
     * width is the display width in pixels, read once, so after a rotation it stays at the old
     * value until adjustForConfiguration runs.
     */
    public Dialog showBottomDialog(Dialog dialog) {

        // 获取屏幕对象
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Window mWindow = dialog.getWindow();

        // 获取窗口的布局参数对象
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // 设置布局方向
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 设置窗口大小
        params.width = manager.getDefaultDisplay().getWidth();
        params.height = LayoutParams.WRAP_CONTENT;

        // y is measured from the gravity edge, so 0 keeps the window flush with the bottom.
        params.y = 0;

        // Taps outside do not close it; the back key still can unless the caller makes it
        // non-cancelable.
        dialog.setCanceledOnTouchOutside(false);
        // setAttributes applies the edited params to the window.
        mWindow.setAttributes(params);
        mWindow.setWindowAnimations(R.style.pullPush_animation);
        return dialog;
    }

    /**
     * Top gravity with the full display width: x and y shift the window from that edge, e.g. x =
     * 0, y = 200 puts its top edge 200 px below the top. A tap outside closes it.
     */
    private Dialog positionDialog(Dialog dialog, int x, int y) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Window mWindow = dialog.getWindow();

        // 获取窗口的布局参数对象
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // 设置布局方向
        params.gravity = Gravity.TOP;
        // 设置窗口大小
        params.width = manager.getDefaultDisplay().getWidth();
        params.height = LayoutParams.WRAP_CONTENT;

        params.x = x;
        params.y = y;

        dialog.setCanceledOnTouchOutside(true);
        mWindow.setAttributes(params);
        return dialog;
    }

    private Dialog buildSingleButtonDialog(String title, CharSequence message, String okButtonText,
                                           DialogInterface.OnClickListener OKListener) {
        // This local shadows the field, so the builder itself leaves the tracked dialog alone; the
        // caller assigns the result.
        Dialog currentDialog = new CustomDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okButtonText, OKListener).create();
        currentDialog.setCancelable(false);

        return currentDialog;
    }

    public Dialog showChoiceDialog(String title, String okButtonText,
                                   String cancelButtonText,
                                   OnClickListener OKListener,
                                   OnClickListener CancelListener) {
        if (currentDialog != null && currentDialog.isShowing()) {
            // Closes the showing tracked dialog with cancel() directly rather than through
            // dismissDialog; the new dialog's cancelable flag is left as TipDialog sets it.
            currentDialog.cancel();
        }
        currentDialog = buildChoiceDialog(title, okButtonText, cancelButtonText, OKListener, CancelListener);
        return currentDialog;
    }

    private Dialog buildChoiceDialog(String title, String okButtonText,
                                     String cancelButtonText,
                                     OnClickListener OKListener,
                                     OnClickListener CancelListener) {
        String[] choiceButtons;
        OnClickListener[] choiceListeners;
        // With a null cancel text, the second slot holds null for both text and listener, so
        // CancelListener is dropped even when given; TipDialog receives two-element arrays in both
        // branches.
        if (cancelButtonText != null) {

            choiceButtons = new String[]{okButtonText, cancelButtonText};
            choiceListeners = new OnClickListener[]{OKListener, CancelListener};
        } else {
            choiceButtons = new String[]{okButtonText, null};
            choiceListeners = new OnClickListener[]{OKListener, null};
        }
        return new TipDialog(this.context, title, choiceButtons, choiceListeners);
    }

    public Dialog showTwoButtonDialog(String title, String okButtonText,
                                      String cancelButtonText,
                                      OnClickListener OKListener,
                                      OnClickListener CancelListener) {
        // Passes -1 for both button text sizes and no tag.
        return showSizedDialogWithTag(title, okButtonText, cancelButtonText,
                -1, -1, OKListener, CancelListener, null);
    }


    public Dialog showTwoButtonDialogWithTag(String title,
                                             String okButtonText, String cancelButtonText,
                                             OnClickListener OKListener,
                                             OnClickListener CancelListener,
                                             String tag) {
        // Passes -1 for both button text sizes, with the given tag.
        return showSizedDialogWithTag(title, okButtonText, cancelButtonText,
                -1, -1, OKListener, CancelListener, tag);
    }

    public Dialog showSizedDialog(String title, String okButtonText,
                                  String cancelButtonText,
                                  int okButtonTextSize,
                                  int cancelButtonTextSize,
                                  OnClickListener OKListener,
                                  OnClickListener CancelListener) {
        return showSizedDialogWithTag(title, okButtonText, cancelButtonText,
                okButtonTextSize, cancelButtonTextSize, OKListener,
                CancelListener, null);
    }

    /**
     * Common path of the two-button and sized variants: cancels a showing tracked dialog, builds a
     * CatTipDialog and tracks it unshown.
     */
    public Dialog showSizedDialogWithTag(String title, String okButtonText,
                                         String cancelButtonText,
                                         int okButtonTextSize,
                                         int cancelButtonTextSize,
                                         OnClickListener OKListener,
                                         OnClickListener CancelListener, String tag) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.cancel();
        }
        currentDialog = buildIconListDialog(title, okButtonText, cancelButtonText,
                okButtonTextSize, cancelButtonTextSize,
                OKListener, CancelListener, tag);
        return currentDialog;
    }

    private Dialog buildIconListDialog(String title, String okButtonText,
                                       String cancelButtonText,
                                       int okButtonTextSize,
                                       int cancelButtonTextSize,
                                       OnClickListener OKListener,
                                       OnClickListener CancelListener, String tag) {
        // OK goes first and cancel second, the reverse of the CustomDialog builders; texts, sizes
        // and listeners are paired by index.
        String[] choiceButtons = new String[]{okButtonText, cancelButtonText};
        OnClickListener[] choiceListeners = new OnClickListener[]{
                OKListener, CancelListener};
        int[] choiceButtonTextSizes = new int[]{okButtonTextSize,
                cancelButtonTextSize};

        return new CatTipDialog(context, title, choiceButtons,
                choiceButtonTextSizes, choiceListeners, tag);
    }

    /** Shows a dialog built by one of the methods above, unless its activity is finishing. */
    public void safeShow(Dialog dialog) {
        // Skips a null dialog, one already showing, and any show while the context Activity is
        // finishing; a context that is not an Activity is let through. The cancelable flags stay
        // as the builder set them.
        if (dialog != null && !dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog.show();
        }
    }

    public void showWarning(String message) {
        // Like every method here that takes only a string, down to showDialog(String), this posts
        // a warning; the dialog appears later, on the main thread, replacing any tracked dialog.
        this.sendWarningMessage(message);
    }

    public void showMessageDialog(String message) {
        this.sendWarningMessage(message);
    }

    /** A one-button dialog, built and returned for the caller to show. */
    public Dialog createDialog(String title, String message, String nameBtnOk, OnClickListener OKListener) {
        return showSingleButtonDialog(title, message, nameBtnOk, OKListener);
    }

    /** A one-button dialog whose cancel (back key) runs cancelListener, built for the caller to show. */
    public Dialog createDialog(String title, String message, String nameBtnOk, OnClickListener OKListener,
                               DialogInterface.OnCancelListener cancelListener) {
        Dialog dialog = createDialog(title, message, nameBtnOk, OKListener);
        if (dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    /** A two-button dialog, built and returned for the caller to show. */
    public Dialog createDialog(String title, CharSequence message, String nameBtnOk, String nameBtnCancel,
                               OnClickListener OKListener, OnClickListener CancelListener) {
        return showMessageDialog(title, message, nameBtnOk, nameBtnCancel, OKListener, CancelListener);
    }

    /**
     * A two-button dialog with its button texts in the given colours, built and returned for the
     * caller to show (the cancel button first, as in the other two-button dialogs).
     */
    public Dialog createDialog(String title, CharSequence message, String nameBtnOk, int okTextColor,
                               String nameBtnCancel, int cancelTextColor,
                               OnClickListener OKListener, OnClickListener CancelListener) {
        // This dialog is not tracked in currentDialog and not made non-cancelable, unlike the
        // other two-button builders.
        return new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(nameBtnCancel, CancelListener).setFirstTextColor(cancelTextColor)
                .setSecondButton(nameBtnOk, OKListener).setSecondTextColor(okTextColor).create();
    }

    /** A dialog holding the given view, without a title, built and returned for the caller to show. */
    public Dialog createDialog(View view) {
        // Default theme, no title, and not tracked in currentDialog.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /** A two-button dialog, built and returned for the caller to show. */
    public Dialog buildDialog(String title, CharSequence message, String nameBtnOk, String nameBtnCancel,
                              OnClickListener OKListener, OnClickListener CancelListener) {
        return showMessageDialog(title, message, nameBtnOk, nameBtnCancel, OKListener, CancelListener);
    }

    /** A two-button dialog, built and returned for the caller to show. */
    public Dialog createConfirmDialog(String title, CharSequence message, String nameBtnOk, String nameBtnCancel,
                                      OnClickListener OKListener, OnClickListener CancelListener) {
        return showMessageDialog(title, message, nameBtnOk, nameBtnCancel, OKListener, CancelListener);
    }

    public void showErrorDialog(String message) {
        this.sendWarningMessage(message);
    }

    public void showInfoDialog(String message) {
        this.sendWarningMessage(message);
    }

    public void showTipDialog(String message) {
        this.sendWarningMessage(message);
    }

    public void show(String message) {
        this.sendWarningMessage(message);
    }

    public void showMessage(String message) {
        this.sendWarningMessage(message);
    }

    public void showAlert(String message) {
        this.sendWarningMessage(message);
    }

    public void alertMessage(String message) {
        this.sendWarningMessage(message);
    }

    public void showDialog(String message) {
        this.sendWarningMessage(message);
    }

    public void showTip(String message) {
        // showTip and showToast post a toast rather than a warning dialog.
        this.sendToastMessage(message);
    }

    public void showToast(String message) {
        this.sendToastMessage(message);
    }

    public void sendWarningMessage(String msg) {
        // The message is queued, so the dialog appears only after the current main-thread work
        // finishes, even when this is called from the main thread.
        Message warningMsg = handler.obtainMessage();
        warningMsg.what = MSG_WARNING;
        warningMsg.obj = msg;
        handler.sendMessage(warningMsg);
    }

    public void sendToastMessage(String msg) {
        // Posted like sendWarningMessage; obtainMsg shows the string as a short toast using the
        // context current at handling time.
        Message toastMsg = handler.obtainMessage();
        toastMsg.what = MSG_TOAST;
        toastMsg.obj = msg;
        handler.sendMessage(toastMsg);
    }

    public void showToastMessage(String msg) {
        // Shows at once on the calling thread, unlike sendToastMessage, so it needs a thread with
        // a Looper, normally the main one; the toast is centred.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public Dialog showProgressDialog(String hint, boolean cancelable) {
        // showLayoutDialog cancels any showing tracked dialog and tracks the new progress layout,
        // whose views can be looked up before it is shown.
        Dialog dialog = this.showLayoutDialog(R.layout.f_dialog_progress);
        FundRefreshView rfsv = (FundRefreshView) dialog.findViewById(R.id.refresh_view);
        rfsv.startProgress();
        TextView tipTv = (TextView) dialog.findViewById(R.id.refresh_tip);
        // An empty or null hint hides the tip line rather than leaving blank text.
        if (TextUtils.isEmpty(hint)) {
            tipTv.setVisibility(View.GONE);
        } else {
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(hint);
        }

        // showDialogNotCancelable sets cancelable to false after show, so the caller's choice is
        // applied only afterwards, by the next block; e.g. showLoadingDialog passes true, leaving
        // the loader closable by back.
        this.showDialogNotCancelable(dialog);

        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }

        currentDialog = dialog;
        return dialog;
    }

    public Dialog showLoadingDialog(String hint) {
        // Always passes cancelable true.
        return showProgressDialog(hint, true);
    }

    private AlertDialog.Builder buildAlertBuilder(String title,
                                                  String message, String nameBtnOk, String nameBtnCancel,
                                                  OnClickListener OKListener,
                                                  OnClickListener CancelListener) {
        alertBuilder = new AlertDialog.Builder(context);
        // Title and message are set only when non-null; the button texts and listeners are set as
        // given, including nulls.
        if (title != null) {
            alertBuilder.setTitle(title);
        }
        if (message != null) {
            alertBuilder.setMessage(message);
        }
        alertBuilder.setPositiveButton(nameBtnOk, OKListener);
        alertBuilder.setNegativeButton(nameBtnCancel, CancelListener);
        return alertBuilder;
    }

    private Dialog buildMessageDialog(String title, CharSequence message,
                                      String nameBtnOk, String nameBtnCancel,
                                      final OnClickListener OKListener, OnClickListener CancelListener) {
        // Passes 0 for both button text sizes.
        return buildMessageDialogWithResIds(title, message, nameBtnOk, 0, nameBtnCancel, 0,
                OKListener, CancelListener);
    }

    private Dialog buildMessageDialogWithResIds(String title, CharSequence message,
                                                String nameBtnOk, int textButtonOkTextSize,
                                                String nameBtnCancel, int textButtonCancelTextSize,
                                                OnClickListener OKListener, OnClickListener CancelListener) {
        // CustomDialog's first button carries the cancel text and listener and its second the OK
        // ones; every two-button CustomDialog path here keeps that order.
        Dialog customDialog = new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(nameBtnCancel, CancelListener).setCancelButtonTextSize(textButtonCancelTextSize)
                .setSecondButton(nameBtnOk, OKListener).setOkButtonTextSize(textButtonOkTextSize).create();
        return customDialog;
    }

    public Dialog showThreeButtonDialog(String title, CharSequence message,
                                        String nameBtnOk, int textButtonOkTextSize,
                                        String nameBtnCancel, int textButtonCancelTextSize,
                                        String nameBtnMiddle, int textButtonMiddleTextSize,
                                        OnClickListener OKListener,
                                        OnClickListener CancelListener,
                                        OnClickListener middleListener) {
        // The third button is turned on with setShowMiddleButton(true); the result is neither
        // tracked in currentDialog nor made non-cancelable.
        CustomDialog customDialog = new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(nameBtnCancel, CancelListener)
                .setCancelButtonTextSize(textButtonCancelTextSize)
                .setSecondButton(nameBtnOk, OKListener)
                .setOkButtonTextSize(textButtonOkTextSize)
                .setThirdButton(nameBtnMiddle, middleListener)
                .setMiddleButtonTextSize(textButtonMiddleTextSize)
                .setShowMiddleButton(true)
                .create();
        return customDialog;
    }

    private Dialog buildStyledDialog(int drawableResourceId, String title, CharSequence message,
                                     String nameBtnOk, String nameBtnCancel,
                                     final OnClickListener OKListener,
                                     OnClickListener CancelListener) {
        return buildStyledDialogWithResIds(drawableResourceId, title, message, nameBtnOk, 0,
                nameBtnCancel, 0, OKListener, CancelListener);
    }

    private Dialog buildStyledDialogWithResIds(int drawableResourceId, String title,
                                               CharSequence message, String nameBtnOk,
                                               int textButtonOkTextSize, String nameBtnCancel,
                                               int textButtonCancelTextSize, OnClickListener OKListener,
                                               OnClickListener CancelListener) {

        // Same button order as buildMessageDialogWithResIds, with an image from drawableResourceId
        // shown as well.
        Dialog customDialog = new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(nameBtnCancel, CancelListener).setCancelButtonTextSize(textButtonCancelTextSize)
                .setSecondButton(nameBtnOk, OKListener).setOkButtonTextSize(textButtonOkTextSize)
                .setShowImage(true).setImageResource(drawableResourceId).create();

        return customDialog;
    }

    private Dialog buildPromptListDialog(String message, String okButtonText,
                                         String cancelButtonText,
                                         final OnClickListener OKListener,
                                         OnClickListener CancelListener) {

        String[] choiceButtons = new String[]{okButtonText, cancelButtonText};
        OnClickListener[] choiceListeners = new OnClickListener[]{
                OKListener, CancelListener};
        return new PointDialog(context, message, choiceButtons, choiceListeners);
    }

    private Dialog buildFundDialog(FundGlobalConfigManager.UpgradeInfo contupInfo,
                                   String message, final OnClickListener OKListener,
                                   OnClickListener CancelListener, boolean isClick) {

        // FundDialog receives the upgrade info, message, both listeners and the isClick flag
        // unchanged.
        return new FundDialog(context, contupInfo, message, OKListener,
                CancelListener, isClick);
    }

    private AlertDialog.Builder buildNegativeDialog(String title,
                                                    String message, String nameBtnOk,
                                                    OnClickListener OKListener) {
        // The single button goes into the AlertDialog negative slot, not the positive one; the
        // builder is also stored in alertBuilder.
        alertBuilder = new AlertDialog.Builder(context);
        if (title != null) {
            alertBuilder.setTitle(title);
        }
        if (message != null) {
            alertBuilder.setMessage(message);
        }
        alertBuilder.setNegativeButton(nameBtnOk, OKListener);
        return alertBuilder;
    }

    /**
     * @param mCallback
     * @Description: 发送拨打电话消息
     */
    public void sendCallMessage(Activity mCallback) {
        // The activity replaces the manager's context from now on, so the dial button's Activity
        // cast succeeds, and every later dialog and toast also uses this activity.
        context = mCallback;
        handler.sendEmptyMessage(MSG_CALL_DEFAULT);
    }

    /**
     * @param mContext
     * @param mTelephoneNumber
     * @Description: 发送拨打电话消息
     */
    public void showCallNumberDialog(Context mContext, String mTelephoneNumber) {
        // The context is replaced before queuing; obtainMsg casts it to Activity when the call
        // button is tapped, so a context that is not an Activity makes that tap throw
        // ClassCastException.
        context = mContext;
        Message msg = handler.obtainMessage();
        msg.what = MSG_CALL_NUMBER;
        msg.obj = mTelephoneNumber;
        handler.sendMessage(msg);
    }

    public void showDialogNotCancelable(Dialog dialog) {
        // Shows the dialog, then stops back from closing it; the touch-outside setting is left
        // unchanged.
        showDialog(dialog, false);

    }

    /** A one-button tip dialog, built for the caller to show with showDialog(Dialog). */
    public Dialog buildTipDialog(String title, String message, String nameBtnOk, OnClickListener OKListener) {
        return showSingleButtonDialog(title, message, nameBtnOk, OKListener);
    }

    /** Shows a built dialog; a tap outside or back closes it. */
    public void showDialog(Dialog dialog) {
        // Passes true, so both back and a tap outside close it.
        showDialog(dialog, true);
    }

    public void showDialog(Dialog dialog, boolean cancelable) {
        // Any exception, including the NullPointerException from a null dialog, is swallowed, and
        // the cancelable settings are then not applied.
        try {
            dialog.show();
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
        } catch (Exception e) {
        }
    }

    public void dismissDialog(Dialog dialog) {
        try {
            // cancel() runs any OnCancelListener as it closes; exceptions, including one from a
            // null dialog, are swallowed, and currentDialog is not changed.
            dialog.cancel();
        } catch (Exception e) {
        }
    }

    public void dismissCurrentDialog() {
        // The field is cleared only when the tracked dialog is showing; a dialog that was built
        // but not shown stays tracked.
        if (currentDialog != null && currentDialog.isShowing()) {
            this.dismissDialog(currentDialog);
            currentDialog = null;
        }
    }

    /**
     * After a rotation: a showing dialog whose window was set to the display width (the bottom and
     * top dialogs) is widened to the new display width.
     */
    public void adjustForConfiguration() {
        if (currentDialog != null && currentDialog.isShowing() && currentDialog.getWindow() != null) {
            WindowManager.LayoutParams params = currentDialog.getWindow().getAttributes();
            // Only a positive width is an explicit pixel size; MATCH_PARENT (-1) and WRAP_CONTENT
            // (-2) are negative and kept. E.g. a bottom dialog set to 1080 px in portrait is reset
            // to the new display width, such as 2340.
            if (params.width > 0) {
                params.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                currentDialog.getWindow().setAttributes(params);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        // Called from MainThreadHandler, so it runs on the main thread; codes without a case are
        // ignored.
        switch (msg.what) {
            case MSG_WARNING:
                String message = (String) msg.obj;
                // The title reads "Kind reminder" and the single button "Got it", with no
                // listener; the dialog is then shown non-cancelable.
                Dialog dialog = this.showSingleButtonTextDialog("温馨提示", message, "知道了", null);
                this.showDialogNotCancelable(dialog);
                break;
            case MSG_TOAST:
                Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
                break;
            case MSG_CALL_DEFAULT:
                // The number is the title, with no message. Through showMessageDialog's parameter
                // order, "Cancel" with a null listener fills the OK parameter and "Call" with the
                // dial listener fills the cancel parameter, so "Call" takes CustomDialog's first
                // button slot.
                Dialog callDialog = this.showMessageDialog("555-0100", null, "取消", "呼叫", null, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // context must still be an Activity at tap time; dismissCurrentDialog then
                        // closes this dialog, unless another show call has replaced the tracked
                        // one.
                        CommonUtils.dialPhone((Activity) context, "555-0100");
                        dismissCurrentDialog();
                    }
                });
                this.showDialogNotCancelable(callDialog);
                break;
            case MSG_CALL_NUMBER:
                // Final so the click listener can read the number when the button is tapped.
                final String phoneNumber = (String) msg.obj;
                Dialog callNumberDialog = this.showMessageDialog(phoneNumber, null, "取消", "呼叫", null, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        CommonUtils.dialPhone((Activity) context, phoneNumber);
                        dismissCurrentDialog();
                    }
                });
                this.showDialogNotCancelable(callNumberDialog);
                break;
            default:
                break;
        }
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * manager or its context alive; once the manager is collected, messages are dropped.
     */
    private static class MainThreadHandler extends Handler {
        WeakReference<DialogManager> ownerRef;

        public MainThreadHandler(DialogManager owner) {
            // Bound to the main looper whatever thread constructs it, so obtainMsg runs on the UI
            // thread.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogManager owner = ownerRef.get();
            if (owner != null) {
                owner.obtainMsg(msg);
            }
            super.handleMessage(msg);
        }
    }
}
