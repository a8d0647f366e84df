/*
 * Builds a password dialog for trade login, anchored to the bottom of the screen, that shows the
 * phone and account numbers from a LoginInfo and reports user actions to a LoginListener. The
 * constructor inflates the layout and wires all views; the caller sets the listener and then calls
 * show. The password field's keyboard sits in a container inside the dialog and sends key messages
 * to keyboardHandler on the main thread. There, code -8 submits the account with the trimmed
 * password, and code -3 detaches the keyboard and calls onBack. The dialog never dismisses itself;
 * the listener decides when to call dismiss.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtil2;

import java.util.HashMap;

/**
 *
 * 交易登录输入密码的弹窗
 *
 */
public class TradeLoginDialog {

    private LoginInfo loginInfo;
    private Context context;
    private LoginListener listener;

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * context must be an Activity, because createDialog casts it. loginInfo must be non-null,
     * because initViews reads both of its numbers.
     */
    public TradeLoginDialog(Context context, LoginInfo loginInfo) {
        this.context = context;
        this.loginInfo = loginInfo;
        createDialog(R.layout.dialog_trade_login_enter_psw, false);
    }

    private View dialogView;
    private AlertDialog alertDialog;
    private TextView phoneView;
    private TextView accountView;
    private EditTextWithDel passwordEdit;

    /**
     * Returns the inflated view, but the constructor ignores the return value and uses the dialog
     * and views kept in fields.
     */
    private View createDialog(int layoutRes, boolean cancelOnTouchOutside) {
        dialogView = LayoutInflater.from(context).inflate(layoutRes, null);
        alertDialog = DialogUtil2.createDialog((Activity) context, dialogView, R.style.Dialog_FS);
        alertDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);

        // The window spans the display width, wraps its height and is placed at the bottom.
        int width = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This animation style comes from the com.elveza.kaihu resources, not from this
        // module's R.
        lp.windowAnimations = com.elveza.kaihu.R.style.BottomPopWinStyle;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        initViews();
        return dialogView;
    }

    /**
     * Field initializers run before the constructor body, so this handler exists by the time
     * initViews passes it to the password field. It is bound to the main Looper, so messages are
     * handled on the UI thread.
     */
    private Handler keyboardHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -3:
                    // Unlike the back icon, this path also detaches the keyboard before reporting
                    // onBack.
                    passwordEdit.detachKeyboard();
                    if (listener != null) {
                        listener.onBack();
                    }
                    break;
                case -8:
                    if (listener != null) {
                        // The account comes from loginInfo rather than from the account TextView,
                        // and getPassword trims the password.
                        listener.onSubmit(loginInfo.getAccountNumber(), getPassword());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        final View backIv = dialogView.findViewById(R.id.trade_login_dialog_back_iv);
        // Both icons only report to the listener, and the dialog stays open until the caller
        // dismisses it.
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        View closeIv = dialogView.findViewById(R.id.trade_login_dialog_close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        phoneView = (TextView) dialogView.findViewById(R.id.trade_dialog_phone_number_tv);
        accountView = (TextView) dialogView.findViewById(R.id.trade_dialog_account_number_tv);
        passwordEdit = (EditTextWithDel) dialogView.findViewById(R.id.trade_dialog_password_et);
        LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.trade_login_dialog_keyboard_container);
        passwordEdit.setupKeyboardViewContainer(container);
        passwordEdit.setLeftKeyHandler(keyboardHandler);
        passwordEdit.setmKeyboardType(13);
        // With a LoginInfo built by the no-argument constructor, both getters return null, and the
        // text shows null after the prefix.
        phoneView.setText(context.getString(R.string.trade_login_dialog_phone_number_prefix) +" "+ loginInfo.getPhoneNumber());
        accountView.setText(context.getString(R.string.trade_login_dialog_account_number_prefix) + " "+ loginInfo.getAccountNumber());

        // 拦截键盘左键（-3），交给 keyboardHandler 处理
        HashMap<Integer, Boolean> keyboardInterceptMap = new HashMap<Integer, Boolean>();
        keyboardInterceptMap.put(-3, true);
        passwordEdit.setKeyboardInterceptMap(keyboardInterceptMap);
        // Focus is requested only once the dialog is shown, when the password field belongs to a
        // visible window.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                passwordEdit.requestFocus();
            }
        });
    }

    public static class LoginInfo {
        private String phoneNumber;
        private String accountNumber;

        public LoginInfo() {

        }

        public LoginInfo(String phoneNumber, String accountNumber) {
            this.phoneNumber = phoneNumber;
            this.accountNumber = accountNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }

    private String getPassword() {
        // Surrounding whitespace is removed before the password reaches onSubmit.
        return passwordEdit.getText().toString().trim();
    }

    public boolean isShowing() {
        // Null-safe, and false whenever the dialog is not on screen.
        return alertDialog != null && alertDialog.isShowing();
    }

    public void show() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * onSubmit receives the account from LoginInfo and the trimmed password. onBack comes from the
     * back icon or key code -3, and onClose from the close icon.
     */
    public interface LoginListener {
        void onSubmit(String account, String password);

        void onClose();

        void onBack();
    }
}
