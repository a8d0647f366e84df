/*
 * Screen for changing the signed-in user's password. It has three password fields with show/hide
 * check boxes, and a submit button that is enabled only while all three fields are non-empty. On
 * click, the input is checked locally in a fixed order; the first failing check shows a warning
 * dialog through warmHintHandler, and input that passes every check is hashed and sent with
 * updatePassword. The activity is registered on the default EventBus between onCreate and
 * onDestroy, and the reply arrives in onEventMainThread, where AccountEventHandler routes it
 * either to successHandler or to the warning dialog.
 */
package com.elveza.android.account.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elveza.account.AccountManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.util.PasswordHasher;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.ToastHelper;

import de.greenrobot.event.EventBus;

/**
 * "修改密码"界面Activity
 */
public class ModifyPasswordActivity extends BaseActivity {
    private TitleBar titleBar;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private CheckBox showOldPasswordBox;
    private CheckBox showNewPasswordBox;
    private CheckBox showConfirmPasswordBox;
    private View submitButton;

    /**
     * Shows msg.obj, which must be a String, in a dialog titled with the warm_hint string. Local
     * validation failures and server failures both post here. The no-argument Handler constructor
     * binds it to the looper of the thread that creates the activity.
     */
    Handler warmHintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgStr = (String) msg.obj;
            String title = ResStringUtil.getString(R.string.warm_hint);
            DialogUtils.showMessageDialog(ModifyPasswordActivity.this, title, msgStr);
            super.handleMessage(msg);
        }
    };

    /**
     * Posted from the onFinish callback of the password-change reply: it dismisses the loading
     * indicator, shows the success toast and closes the screen.
     */
    Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            ToastHelper.show(R.string.modify_success_hint);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_password);

        initViews();
        // Registration comes after the views are built and is paired with unregister in onDestroy.
        // Without it, onEventMainThread never receives the update reply.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // 1. 初始化title bar
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName(ResStringUtil.getString(R.string.modify_password_title));
        titleBar.hideQueryStock();

        // 2. 获取控件
        oldPasswordEdit = (EditText) findViewById(R.id.old_password);
        newPasswordEdit = (EditText) findViewById(R.id.new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.new_password_confirm);
        submitButton = findViewById(R.id.submit_modify);

        // 3. 设置可见性按钮
        initPasswordToggles();

        // One shared watcher re-evaluates the button after an edit in any of the three fields.
        oldPasswordEdit.addTextChangedListener(textWatcher);
        newPasswordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
        // Called once here so the button starts disabled while the fields are still empty.
        updateSubmitButton();

        // 4. 设置提交按钮的点击事件监听器
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPasswordStr = oldPasswordEdit.getText().toString();
                String newPasswordStr = newPasswordEdit.getText().toString();
                String confirmPasswordStr = confirmPasswordEdit.getText().toString();

                // The checks run in this order: old password empty, old password not matching the
                // stored one, new password empty, confirmation empty, new equal to old, new not
                // equal to confirmation, and length. For example, with the old password correct
                // and "abc12" typed twice, every check passes until the length test, where 5 is
                // less than 6, so the format-error hint is shown.
                if (oldPasswordStr.length() == 0) {
                    oldPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.what = 0;
                    msg.obj = ResStringUtil.getString(R.string.please_input_old_password_hint);
                    warmHintHandler.sendMessage(msg);
                } else if ((AccountManager.user.isSaveMd5Pswd() && !AccountManager.user.getUserPswd().equals
                        (PasswordHasher.md5(oldPasswordStr, false))) ||
                        (!AccountManager.user.isSaveMd5Pswd() && !AccountManager.user.getUserPswd().equals
                                (oldPasswordStr))) {
                    // 保存MD5密码,并且MD5密码不匹配;或者,未保存MD5密码,并且直接密码不匹配
                    oldPasswordEdit.setText("");
                    // The wrong old password is cleared so the user types it again from scratch.
                    oldPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.old_password_error_hint);
                    oldPasswordEdit.requestFocus();
                    warmHintHandler.sendMessage(msg);
                } else if (newPasswordStr.length() == 0) {
                    newPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.please_input_new_password_hint);
                    warmHintHandler.sendMessage(msg);
                } else if (confirmPasswordStr.length() == 0) {
                    confirmPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.please_input_new_password_again_hint);
                    warmHintHandler.sendMessage(msg);
                } else if (newPasswordStr.equals(oldPasswordStr)) {
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                    newPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.new_password_same_old_password_hint);
                    warmHintHandler.sendMessage(msg);
                } else if (!newPasswordStr.equals(confirmPasswordStr)) {
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                    newPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.new_password_no_same_hint);
                    warmHintHandler.sendMessage(msg);
                } else if ((confirmPasswordStr.length() >= 6 &&
                        newPasswordStr.length() >= 6)) {
                    // New and confirmation are equal at this point, so testing both lengths is the
                    // same as testing one. Any length of 6 or more is sent, with no upper limit or
                    // character rule applied here.
                    requestModifyPassword(oldPasswordStr, newPasswordStr);
                } else {
                    // Reached only when the matching new password is shorter than 6 characters;
                    // both new fields are cleared.
                    newPasswordEdit.setText("");
                    confirmPasswordEdit.setText("");
                    newPasswordEdit.requestFocus();
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = ResStringUtil.getString(R.string.new_password_format_error_hint);
                    oldPasswordEdit.requestFocus();
                    warmHintHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 输入框可见性切换按钮
     */
    private void initPasswordToggles() {

        showOldPasswordBox = (CheckBox) findViewById(R.id.cb_show_original_password);
        showNewPasswordBox = (CheckBox) findViewById(R.id.cb_show_new_password);
        showConfirmPasswordBox = (CheckBox) findViewById(R.id.cb_confirm_new_password);

        // 设置"修改密码"的切换密码可见的按钮的点击事件
        // 原始密码
        showOldPasswordBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility(oldPasswordEdit, showOldPasswordBox);
            }
        });
        // 新密码
        showNewPasswordBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility(newPasswordEdit, showNewPasswordBox);
            }
        });
        // 确认密码
        showConfirmPasswordBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility(confirmPasswordEdit, showConfirmPasswordBox);
            }
        });
    }

    /**
     * 切换输入框是否可见
     *
     * @param passwordEdit 密码输入框
     * @param visibleBox   是否可见按钮
     */
    private void togglePasswordVisibility(EditText passwordEdit, CheckBox visibleBox) {
        // With either view missing, the call does nothing.
        if (passwordEdit == null || visibleBox == null) {
            return;
        }
        // For a CheckBox, the click listener runs after the checked state has toggled, so
        // isChecked is the state the user just selected.
        if (visibleBox.isChecked()) {
            // 设置EditText的密码可见
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // 设置EditText的密码隐藏
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        // Puts the caret back at the end of the text after the display mode changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * 发送请求修改密码的请求
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    private void requestModifyPassword(final String oldPassword, final String newPassword) {
        // With no network, only a toast is shown and nothing is sent. When not logged in, the
        // method returns with no toast from this method.
        if (!NetworkUtil.isNetworkAvailable()){
            ToastHelper.show(R.string.network_error_hint);
            return;
        }

        if (!AccountManager.getInstance().checkLogin()) {
            return;
        }


        ToastHelper.show(R.string.submitting_hint);

        // 明文密码MD5
        String oldPswdMd5 = PasswordHasher.md5(oldPassword, false);
        String newPswdMd5 = PasswordHasher.md5(newPassword, false);

        // The return value is not used; the server's answer is handled in onEventMainThread as an
        // ActionMessage with arg2 1013.
        AccountLoginApi.getInstance().updatePassword(
                AccountManager.user.getCToken(),
                AccountManager.user.getUToken(),
                oldPswdMd5,
                newPswdMd5
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events that arrive while the activity is finishing are consumed and ignored.
        if (isFinishing()) {
            return true;
        }
        // Consuming the menu key keeps any options menu from opening on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back-key event finishes the screen; repeated events from a held key
            // go to the superclass.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(ActionMessage message) {
        // Null messages and messages for other request codes are ignored.
        if (message == null) {
            return;
        }

        // 1013: 修改密码请求的返回
        if(message.getArg2()== 1013){
            // A network error shows the network hint through postMessage, success posts to
            // successHandler, and a failure shows the status string in the warning dialog.
            AccountEventHandler.handleEvent(message, new LoginListener() {
                @Override
                public void onNetworkError() {
                    postMessage(ResStringUtil.getString(R.string.network_error_hint));
                }

                @Override
                public void onFinish() {
                    successHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(String status, String message) {
                    Message msg = warmHintHandler.obtainMessage();
                    msg.obj = status;
                    warmHintHandler.sendMessage(msg);
                }
            });

        }
    }

    /**
     * Assigned in the instance initializer, which runs when the activity object is constructed, so
     * it is already non-null when initViews attaches it in onCreate.
     */
    private TextWatcher textWatcher;

    {
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
    }

    /**
     * Only checks for emptiness: the button is dimmed to half opacity and disabled if any field is
     * empty. For example, "a", "b" and "b" enable it, and the content checks happen on click.
     */
    private void updateSubmitButton() {
        String oldPasswordStr = oldPasswordEdit.getText().toString();
        String newPasswordStr = newPasswordEdit.getText().toString();
        String confirmPasswordStr = confirmPasswordEdit.getText().toString();
        if(oldPasswordStr.length() == 0 || newPasswordStr.length() == 0 || confirmPasswordStr.length() == 0){
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
        } else {
            submitButton.setAlpha(1f);
            submitButton.setEnabled(true);
        }
    }
}
