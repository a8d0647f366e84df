/*
 * Shows error dialogs over a password-entry screen. Each dialog hides the ScrollView and shows the
 * String carried in the Message's obj. Closing it goes through resetInputView, which restores the
 * view, empties the password field and posts MESSAGE_RETRY to the caller's Handler after 50 ms.
 * showForgetPasswordDialog adds a second button that opens the forgot-password activity by class
 * name and finishes the current activity; showRetryDialog offers a single confirm button. Both
 * dialogs catch the back key and send it down the same reset path as the retry button.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * 错误提示框
 *
 */
public class ErrorDialogUtil {

    public static boolean pwdDialogShown = false;


    /**
     * 忘记密码按钮提示框
     */
    public static void showForgetPasswordDialog(
            final Activity activity, final DialogManager dialogManager,
            final Handler mHandler, final Message msg, final int MESSAGE_RETRY,
            final ScrollView sv_content, final EditText inputPwdEt) {
        // The content stays hidden while the dialog is up; resetInputView is the only place in
        // this class that makes it visible again.
        sv_content.setVisibility(View.GONE);
        String msgStr = "";
        try {
            // If obj is not a String the cast throws, the exception is swallowed and the dialog
            // shows an empty message; a null obj passes through as null.
            msgStr = (String) msg.obj;
        } catch (Exception e) {
        }
        Dialog dialog = dialogManager.showMessageDialog((String) null,
                (CharSequence) msgStr, "忘记密码", "重试", new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent();
                        // The target activity is named by a string, so renaming that class is not
                        // caught at compile time.
                        intent.setClassName(activity, "com.elveza.android.fund.funduser.activity.usermanager.pwd.FundForgetPasswordStep1");
                        activity.startActivity(intent);
                        // Finishing the current activity here means resetInputView is not called,
                        // so MESSAGE_RETRY is not posted on this path.
                        activity.finish();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        resetInputView(dialogManager, sv_content, inputPwdEt, mHandler, MESSAGE_RETRY);
                    }
                });
        dialog.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        resetInputView(dialogManager, sv_content, inputPwdEt, mHandler, MESSAGE_RETRY);
                        // Returning true consumes the back key, so the dialog's default cancel
                        // does not run in place of the reset.
                        return true;
                    default:
                        break;
                }
                return false;
            }

        });
        dialogManager.showDialog(dialog, false);
    }

    /**
     * 重试对话框
     *
     * @param dialogManager
     * @param mHandler
     * @param msg
     * @param MESSAGE_RETRY
     * @param sv_content
     * @param inputPwdEt
     */
    public static void showRetryDialog(
            final DialogManager dialogManager, final Handler mHandler,
            final Message msg, final int MESSAGE_RETRY,
            final ScrollView sv_content, final EditText inputPwdEt) {
        sv_content.setVisibility(View.GONE);
        String msgStr = "";
        try {
            msgStr = (String) msg.obj;
        } catch (Exception e) {
        }
        Dialog dialog = dialogManager.showSingleButtonDialog(null, msgStr, "确定",
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        resetInputView(dialogManager, sv_content, inputPwdEt, mHandler, MESSAGE_RETRY);
                    }
                });
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        resetInputView(dialogManager, sv_content, inputPwdEt, mHandler, MESSAGE_RETRY);
                        return true;
                    default:
                        break;
                }
                return false;
            }

        });
        dialogManager.showDialog(dialog, false);
    }

    /**
     * 取消提示框显示
     *
     * @param dialogManager
     * @param sv_content
     * @param inputPwdEt
     * @param mHandler
     * @param MESSAGE_RETRY
     */
    private static void resetInputView(DialogManager dialogManager, ScrollView sv_content, EditText inputPwdEt, Handler mHandler, int MESSAGE_RETRY) {
        // The dialog is dismissed, the view restored and the field emptied before the retry
        // message is queued, and the 50 ms delay means the handler runs only after these calls
        // have returned.
        dialogManager.dismissCurrentDialog();
        sv_content.setVisibility(View.VISIBLE);
        inputPwdEt.setText("");
        mHandler.sendEmptyMessageDelayed(MESSAGE_RETRY, 50);
    }

}
