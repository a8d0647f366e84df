/*
 * Exposes toast, alert, confirm and prompt calls to Weex JavaScript pages. Each runs on the UI
 * thread and reads a JSON parameter object whose keys are the string constants below. Alert and
 * confirm build their dialogs through a lazily created DialogManager bound to the instance
 * context. Prompt builds a stock AlertDialog with an input field, and all three dialogs report the
 * pressed button back through the JS callback. Every dialog shown is handed to tracking, which
 * remembers the latest one in activeDialog so that destroy can dismiss it if it is still on
 * screen.
 */
package com.elveza.android.fund.hybrid.weex.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elveza.android.fund.util.DialogManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

public class FundWeexCustomModalModule extends WXSDKEngine.DestroyableModule{

    /**
     * Created on the first toast and kept, so later calls update the same Toast object with new
     * text and length rather than making a new one.
     */
    private Toast toast;
    /**
     * Built on the first alert or confirm from the instance context, then reused for the module's
     * lifetime.
     */
    private DialogManager fundDialogUtil;
    /**
     * Last dialog passed to tracking; its dismiss listener sets this back to null, and destroy
     * reads it.
     */
    private Dialog activeDialog;

    /**
     * Default button labels, used when the page sends no okTitle or cancelTitle, or an empty one.
     */
    public static final String CANCEL = "Cancel";
    public static final String OK = "OK";
    /**
     * Keys of the map that prompt returns: result holds the pressed button's label, data the text
     * in the input field.
     */
    public static final String RESULT = "result";
    public static final String DATA = "data";
    /**
     * Keys read from the JSON parameter of the JS methods.
     */
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String OK_TITLE = "okTitle";
    public static final String CANCEL_TITLE = "cancelTitle";
    public static final String DEFAULT = "default";
    public static final String DURATION = "duration";

    /**
     * Color strings in a form Color.parseColor accepts, such as "#FF0000"; a parse failure is
     * caught and logged, and the color stays 0.
     */
    public static final String OK_COLOR = "okColor";
    public static final String CANCEL_COLOR = "cancelColor";

    @JSMethod(uiThread = true)
    public void toast(JSONObject param) {
        // These defaults remain when param is null or parsing throws; an empty message then ends
        // the call without showing anything.
        String message = "";
        int duration = 0;

        if(param != null){
            try {
                message = param.getString(MESSAGE);
                if(param.containsKey(DURATION)) {
                    // getInteger returns an Integer, so a key present with a null value fails on
                    // unboxing, lands in the catch and leaves duration at 0.
                    duration = param.getInteger(DURATION);
                }
            } catch (Exception e){
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        if(TextUtils.isEmpty(message)){
            WXLogUtils.e("[WXModalUIModule] toast param parse is null ");
            return;
        }

        int toastLength = Toast.LENGTH_SHORT;
        // Only two lengths exist: a duration of 4 or more picks LENGTH_LONG, while 3, 0 or a
        // negative value stays LENGTH_SHORT.
        if (duration > 3) {
            toastLength = Toast.LENGTH_LONG;
        }

        if(toast == null) {
            toast = Toast.makeText(mWXSDKInstance.getContext(), message, toastLength);
        }else{
            toast.setDuration(toastLength);
            toast.setText(message);
        }

        // Gravity is applied on every call, so both a new toast and a reused one show centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @JSMethod(uiThread = true)
    public void alert(JSONObject param, final JSCallback callback) {
        // The dialog needs an Activity context; with any other context the call logs and returns
        // without invoking the callback.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            WXLogUtils.e(
                "[WXModalUIModule] when call alert mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        if(fundDialogUtil == null) {
            fundDialogUtil = new DialogManager(mWXSDKInstance.getContext());
        }

        String message = "";
        String title = null;
        // okTitle starts as OK, but getString yields null for a missing key, so the empty check
        // below is what restores the default.
        String okTitle = OK;
        int okColor = 0;


        if(param != null){
            try {
                message = param.getString(MESSAGE);
                okTitle = param.getString(OK_TITLE);
                title = param.getString(TITLE);
                String strOkColor = param.getString(OK_COLOR);
                if(!TextUtils.isEmpty(strOkColor)) {
                    okColor = Color.parseColor(strOkColor);
                }
            } catch (Exception e){
                WXLogUtils.e("[WXModalUIModule] alert param parse error ", e);
            }
        }

        // A null message from a missing key becomes an empty string before it reaches the dialog.
        if(TextUtils.isEmpty(message)){
            message = "";
        }

        AlertDialog.OnClickListener onPosClickListener = null;
        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK;
        }
        // A final copy is needed because the anonymous listener cannot capture okTitle, which is
        // reassigned above.
        final String buttonText = okTitle;
        onPosClickListener = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // The callback receives the button's label, e.g. "OK" or the page's okTitle,
                    // rather than an index.
                    callback.invoke(buttonText);
                }
                dialog.dismiss();
            }
        };

        // The cancel slots get null text, color 0 and no listener, since alert has only the OK
        // button.
        Dialog dialog = fundDialogUtil.createDialog(title, message, null, 0, okTitle, okColor,
            null, onPosClickListener);
        fundDialogUtil.showDialogNotCancelable(dialog);
        // Replaces any earlier tracked dialog, so destroy can reach only this one.
        tracking(dialog);
    }

    @JSMethod(uiThread = true)
    public void confirm(JSONObject param, final JSCallback callback) {
        // Follows the same flow as alert, adding a second button whose label, color and listener
        // come from the cancel keys.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            WXLogUtils.e(
                "[WXModalUIModule] when call confirm mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        if(fundDialogUtil == null) {
            fundDialogUtil = new DialogManager(mWXSDKInstance.getContext());
        }

        String message = "";
        String okTitle = OK;
        String title = null;
        String cancelTitle = CANCEL;

        int okColor = 0;
        int cancelColor = 0;

        if(param != null){
            try {
                message = param.getString(MESSAGE);
                // Keys are read in order, so an exception stops the rest. For example, a bad
                // okColor keeps the title already read but leaves both colors at 0.
                okTitle = param.getString(OK_TITLE);
                cancelTitle = param.getString(CANCEL_TITLE);
                title = param.getString(TITLE);

                String strOkColor = param.getString(OK_COLOR);
                if(!TextUtils.isEmpty(strOkColor)) {
                    okColor = Color.parseColor(strOkColor);
                }

                String strCancelColor = param.getString(CANCEL_COLOR);
                if(!TextUtils.isEmpty(strCancelColor)) {
                    cancelColor = Color.parseColor(strCancelColor);
                }

            } catch (Exception e){
                WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
            }
        }

        if(TextUtils.isEmpty(message)){
            message = "";
        }

        AlertDialog.OnClickListener onNegClickListener = null;
        AlertDialog.OnClickListener onPosClickListener = null;

        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK;
        }
        final String okText = okTitle;
        onPosClickListener = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.invoke(okText);
                }
                dialog.dismiss();
            }
        };

        if(TextUtils.isEmpty(cancelTitle)){
            cancelTitle = CANCEL;
        }
        // Each listener sends its own button's label, so the page tells the choice apart by
        // comparing it with the titles it passed, "OK" versus "Cancel" by default.
        final String cancelText = cancelTitle;
        onNegClickListener = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.invoke(cancelText);
                }
                dialog.dismiss();
            }
        };

        // Cancel values fill the negative slots and OK values the positive ones; since both pairs
        // share the same types, swapping them would still compile.
        Dialog dialog = fundDialogUtil.createDialog(title, message, cancelTitle, cancelColor, okTitle,
            okColor, onNegClickListener, onPosClickListener);
        fundDialogUtil.showDialogNotCancelable(dialog);
        tracking(dialog);
    }

    @JSMethod(uiThread = true)
    public void prompt(JSONObject param, final JSCallback callback) {
        // Prompt bypasses DialogManager: the title key is not read and no button colors apply.
        if (!(mWXSDKInstance.getContext() instanceof Activity)) {
            WXLogUtils.e(
                    "when call prompt mWXSDKInstance.getContext() must instanceof Activity");
            return;
        }

        String message = "";
        String defaultText = "";
        String okTitle = OK;
        String cancelTitle = CANCEL;

        if(param != null){
            try {
                message = param.getString(MESSAGE);
                okTitle = param.getString(OK_TITLE);
                cancelTitle = param.getString(CANCEL_TITLE);
                defaultText = param.getString(DEFAULT);
            } catch (Exception e){
                WXLogUtils.e("[WXModalUIModule] confirm param parse error ", e);
            }
        }

        if(TextUtils.isEmpty(message)){
            message = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
        builder.setMessage(message);
        // The EditText is created before the listeners so they can capture it and read its text at
        // click time.
        final EditText input = new EditText(mWXSDKInstance.getContext());
        input.setText(defaultText);
        builder.setView(input);

        if(TextUtils.isEmpty(okTitle)){
            okTitle = OK;
        }
        final String okText = okTitle;
        if(TextUtils.isEmpty(cancelTitle)){
            cancelTitle = CANCEL;
        }
        final String cancelText = cancelTitle;
        // These listeners do not call dismiss themselves; a stock AlertDialog button click closes
        // the dialog, which also fires the tracking dismiss listener.
        builder.setPositiveButton(okTitle, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    // Sends a map such as {result: "OK", data: "typed text"}. The cancel branch
                    // sends the same shape with the cancel label, so the typed text is reported
                    // either way.
                    Map<String, String> data = new HashMap<>();
                    data.put(RESULT, okText);
                    data.put(DATA, input.getText().toString());
                    callback.invoke(data);
                }
            }
        }).setNegativeButton(cancelTitle, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    Map<String, String> data = new HashMap<>();
                    data.put(RESULT, cancelText);
                    data.put(DATA, input.getText().toString());
                    callback.invoke(data);
                }
            }
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        tracking(dialog);
    }


    /**
     * tracking dialog and dismiss it when destroy.
     */
    private void tracking(Dialog dialog){
        // Overwrites the previous reference even if that dialog is still showing.
        activeDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activeDialog = null;
            }
        });
    }


    /**
     * Dismisses the active dialog when the module is destroyed.
     */
    @Override
    public void destroy() {
        // Only a tracked dialog still on screen is dismissed; dismissing it runs the tracking
        // listener, which sets activeDialog back to null.
        if(activeDialog != null && activeDialog.isShowing()){
            WXLogUtils.w("Dismiss the active dialog");
            activeDialog.dismiss();
        }
    }
}
