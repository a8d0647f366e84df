/*
 * Final registration step for a phone number passed in through the intent: it collects a nickname,
 * password and gender and sends them with the given apiContext. The reply arrives as AccountEvent
 * type 8, and on code 0 the account is logged in and handleSessionExit is called. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elveza.android.util.KeyboardUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageSender;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.util.NicknameValidator;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 注册页面
 */
public class RegisterActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText nickNameEdit;
    EditText passwordEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    ImageView passwordToggle;
    private Button sureButton;

    private String phoneNum;
    private String apiContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Both extras are forwarded unchanged to the register request and are null if the caller
        // did not supply them.
        apiContext = getIntent().getStringExtra("apiContext");
        phoneNum = getIntent().getStringExtra("phoneNum");
        setContentView(R.layout.activity_register);
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.register_set_info);
    }

    @Override
    public void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);

        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordToggle = (ImageView) findViewById(R.id.iv_password);

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            // The visibility state lives in the listener. Because it starts false, the first tap
            // takes the masking branch, and each later tap alternates.
            boolean visible = false;

            @Override
            public void onClick(View v) {
                TransformationMethod method;
              if (visible) {
                  method = HideReturnsTransformationMethod.getInstance();
                  passwordEdit.setTransformationMethod(method);
                  passwordEdit.setInputType(144);
                  passwordToggle.setImageResource(R.drawable.btn_display_password_pressed);
              } else {
                  method = PasswordTransformationMethod.getInstance();
                  passwordEdit.setTransformationMethod(method);
                  passwordEdit.setInputType(129);
                  passwordToggle.setImageResource(R.drawable.btn_display_password_normal);
              }

              // After the input type changes, this moves the caret after the last character so
              // typing continues at the end.
              if (passwordEdit.getText() != null) {
                  passwordEdit.setSelection(passwordEdit.getText().length());
              }
                visible = !visible;
            }
        });

        sureButton = (Button) findViewById(R.id.sure);
    }

    @Override
    public void initListeners() {
        sureButton.setOnClickListener(this);
        //显示键盘
        KeyboardUtil.showKeyboard(nickNameEdit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sure) {
            String name = nickNameEdit.getText().toString();
            // The nickname is validated first, and the password is checked only if the nickname
            // passes. A password needs at least six characters, so "abc12" (five) is rejected with
            // the rule message.
            if (!NicknameValidator.isValid(name, "")) {
                ToastUtil.show(R.string.nick_name_rule);
            } else {
                String pwd = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show(R.string.password_hint_empty);
                } else if (pwd.length() < 6) {
                    ToastUtil.show(R.string.password_hint_rule);
                } else {
                    // 1 when the male radio is checked, otherwise 2, including when neither radio
                    // is checked.
                    int gender = (maleRadio.isChecked() ? 1 : 2);
                    DirectMessageSender.getInstance().register(phoneNum, pwd, name, gender, apiContext);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            case 8:
                //注册结果
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;
                    if (response.getCode() == 0) {
                        // The login data is stored before handleSessionExit runs. On a non-zero
                        // code the server message is shown and the user stays on this screen.
                        AccountManager.login(response.getData());
                        handleSessionExit();
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
