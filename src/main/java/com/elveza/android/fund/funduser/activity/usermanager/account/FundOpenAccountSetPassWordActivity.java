/*
 * Collects a new password during phone sign-up, after reading a context id and a phone number from
 * the launching intent. The next button stays disabled until the field has text. Tapping it logs a
 * click and runs validatePassword, and only a passing password reaches submit, which starts the
 * progress indicator. An eye icon switches the field between masked and plain display, and
 * passwordVisible tracks which mode is applied.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.IdentityValidator;

import java.io.UnsupportedEncodingException;

public class FundOpenAccountSetPassWordActivity extends BaseActivity {
    private String contextId;
    private String phoneNumber;
    private Button nextButton;
    private ClearEditText passwordEdit;
    /**
     * Tracks which transformation the eye icon last applied: false means the masked one, true the
     * plain one; each tap of the eye flips it.
     */
    private boolean passwordVisible = false;
    private ImageView eyeIcon;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f_activity_openaccount_set_password);
        getIntentData();
        this.initViews();
    }

    @Override
    protected void getIntentData() {
        contextId = getIntent().getStringExtra("contextID");
        phoneNumber = getIntent().getStringExtra("phone_number");
    }

    private void initViews() {
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        TitleBarHelper.setup(FundOpenAccountSetPassWordActivity.this, titleBar, 10, "手机快速注册");


        passwordEdit = (ClearEditText) findViewById(R.id.et_password1);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye_state);

        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // The button starts disabled and with the same text colour that afterTextChanged uses for
        // an empty field, so the first look matches the empty state.
        nextButton.setTextColor(0xffffa180);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundOpenAccountSetPassWordActivity.this, "kh.zhxx.next");
                // A failed check has already shown its own dialog message, so the click just stops
                // here.
                if (!validatePassword()) {
                    return;
                }
                try {
                    submit();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordVisible) {
                    passwordVisible = false;
                    eyeIcon.setImageResource(R.drawable.ic_close_eye);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordVisible = true;
                    eyeIcon.setImageResource(R.drawable.f_qt_033);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Replacing the transformation method moves the cursor, so it is put back at the
                // end of the current text.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button; the length and character rules are only
                // checked on click, in validatePassword.
                boolean enabled = passwordEdit.getText().length() > 0;
                if (enabled) {
                    nextButton.setTextColor(0xffffffff);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setTextColor(0xffffa180);
                    nextButton.setEnabled(false);
                }
            }
        });

    }


    private void submit() throws UnsupportedEncodingException {
        startProgress();
        return;

    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: length from 8
     * to 20, then the IdentityValidator character rule, then no run of six equal characters.
     */
    private boolean validatePassword() {
        String password = passwordEdit.getText().toString();
        if (password.length() < 8||password.length() > 20) {
            fundDialogUtil.showMessage("交易密码长度应为8-20个字符");
            return false;
        }

        if (!IdentityValidator.isValidPassword(passwordEdit.getText().toString())) {
            fundDialogUtil.showMessage("密码必须是英文字母、数字、字符和下划线");
            return false;
        }
        // 不允许出现6个及以上连续相同的字符
        for (int i = 0; i < password.length()-5; i++) {
            char ch = password.charAt(i);
            if (ch == password.charAt(i+1) && ch == password.charAt(i+2) &&
                    ch == password.charAt(i+3) && ch == password.charAt(i+4)
                            && ch == password.charAt(i+5)) {
                fundDialogUtil.showMessage("交易密码不能含有或超过6个连续重复字符！");
                return false;
            }
        }
        return true;
    }
}
