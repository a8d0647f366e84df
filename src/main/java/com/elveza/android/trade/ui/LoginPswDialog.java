/*
 * Bottom-anchored dialog that shows the phone number and account from a LoginInfo and takes a
 * password typed on a custom keyboard attached to an EditTextWithDel. The constructor inflates the
 * layout, builds and sizes the window, then wires the views. The phone and account text is set
 * once at that point, so later changes to the LoginInfo do not redraw it. The back icon, the close
 * icon, and the keyboard's confirm and cancel keys (delivered through the main-thread handler) all
 * report to one LoginPswListener. The dialog itself never closes on these events, so the caller
 * has to call dismiss().
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DialogUtils;

import java.util.HashMap;

@SuppressWarnings("WeakerAccess")
public class LoginPswDialog {

    private View dialogView;
    private AlertDialog dialog;

    private TextView phoneText;
    private TextView accountText;
    private EditTextWithDel passwordInput;
    private LoginInfo loginInfo;

    private Context context;

    private LoginPswListener listener;

    public void setListener(LoginPswListener listener) {
        this.listener = listener;
    }

    /**
     * context must be an Activity, because initDialog casts it. loginInfo must be non-null,
     * because initViews reads its phone and account.
     */
    public LoginPswDialog(Context context, LoginInfo loginInfo) {
        this.context = context;
        this.loginInfo = loginInfo;
        initDialog(R.layout.dialog_trade_login_enter_psw, false);
    }

    /**
     * The constructor ignores the returned root view. dialogView must be assigned before initViews
     * runs, since every lookup in initViews goes through it.
     */
    private View initDialog(int layoutId, boolean canceledOnTouch) {
        dialogView = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = DialogUtils.createViewDialog((Activity) context, dialogView, R.style.Dialog_FS);
        dialog.setCanceledOnTouchOutside(canceledOnTouch);

        // A width equal to the display width in pixels and bottom gravity make the dialog span the
        // screen and sit on its lower edge, sliding in with the popup animation style.
        int widthPixels = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = com.elveza.android.kaihu.R.style.BottomPopWinStyle;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        initViews();

        return dialogView;
    }

    private void initViews() {
        dialogView.findViewById(R.id.trade_login_dialog_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        dialogView.findViewById(R.id.trade_login_dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        phoneText = (TextView) dialogView.findViewById(R.id.trade_dialog_phone_number_tv);
        accountText = (TextView) dialogView.findViewById(R.id.trade_dialog_account_number_tv);
        passwordInput = (EditTextWithDel) dialogView.findViewById(R.id.trade_dialog_password_et);
        LinearLayout keyBoardLayout = (LinearLayout) dialogView.findViewById(R.id.trade_login_dialog_keyboard_container);
        // Key events go to handler. Although handler is declared further down, it is a field
        // initializer, so it runs before the constructor body, and handler is already non-null
        // when the constructor reaches this call.
        passwordInput.setupKeyboardViewContainer(keyBoardLayout);
        passwordInput.setLeftKeyHandler(handler);
        passwordInput.setmKeyboardType(13);

        phoneText.setText(context.getString(R.string.trade_login_dialog_phone_number_prefix) + " " + loginInfo.getPhone());
        accountText.setText(context.getString(R.string.trade_login_dialog_account_number_prefix) + " " + loginInfo.getAccount());

        // Only KEYCODE_CANCEL is put in the intercept map, and handler has a branch for that same
        // code.
        HashMap<Integer, Boolean> interceptMap = new HashMap<>();
        interceptMap.put(Keyboard.KEYCODE_CANCEL, true);
        passwordInput.setKeyboardInterceptMap(interceptMap);

        // Focus is requested once the dialog is on screen, because the input view is not yet
        // attached to a window while initViews runs.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                passwordInput.requestFocus();
            }
        });
    }

    /**
     * Leading and trailing whitespace is stripped, so a password made only of spaces reaches
     * onConfirm as an empty string.
     */
    private String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread posts the
     * key message. msg.what carries the key code, and codes other than the two cases below are
     * ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // confirm key of the password keyboard
                case -8: {
                    if (listener != null) {
                        // The account passed on comes from loginInfo, not from the text shown in
                        // accountText.
                        listener.onConfirm(loginInfo.getAccount(), getPassword());
                    }
                    break;
                }
                case Keyboard.KEYCODE_CANCEL: {
                    // Detaching first means the keyboard is already gone by the time onBack runs.
                    passwordInput.detachKeyboard();
                    if (listener != null) {
                        listener.onBack();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns false both when the dialog was never created and when it is hidden.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface LoginPswListener {
        void onClose();

        void onConfirm(String account, String password);

        void onBack();
    }

    /**
     * Holder passed in at construction. The setters return this so calls can be chained.
     */
    public static class LoginInfo {
        private String phone;
        private String account;

        public LoginInfo() {
        }

        public LoginInfo(String phone, String account) {
            this.phone = phone;
            this.account = account;
        }

        public String getPhone() {
            return phone;
        }

        public LoginInfo setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public String getAccount() {
            return account;
        }

        public LoginInfo setAccount(String account) {
            this.account = account;
            return this;
        }
    }
}
