/*
 * Base screen for the first SMS-verification step, where the user types a mobile number. The
 * number is kept in "3 4 4" form, and submission is allowed only with 11 digits. On submit, the
 * flow runs onBeforeSubmit, then either skips phone input or captures the number and shows an
 * image-code dialog when the global config asks for one, and finally calls the subclass's
 * submitVerify with the code and its id, or with nulls. Subclasses supply the title, tip, button
 * text and submitVerify, and every intent launched from this activity carries the captured number
 * as "mobile".
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public abstract class FundBaseVerifySmsStep1Activity extends BaseActivity implements TextWatcher, View.OnClickListener, GoBackListener {

    /**
     * Shared with subclasses: the phone field, the image-code dialog (created only when the config
     * enables verify codes) and the submit button.
     */
    protected EditText phoneInput;
    protected CodeDialog smsDialog;
    protected Button submitButton;

    /**
     * Set in onClick or getMobile with spaces removed, and added to every intent in startActivity;
     * it stays null until one of those runs.
     */
    private String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_verify_sms_step1);

        initView();
    }

    @Override
    protected void initView() {
        // title bar
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 10, getTitleText());

        ((TextView) findViewById(R.id.textView_inputTip)).setText(getInputTip());

        phoneInput = (EditText) findViewById(R.id.editText);
        phoneInput.addTextChangedListener(this);

        submitButton = (Button) findViewById(R.id.button);
        submitButton.setText(getButtonText());
        submitButton.setOnClickListener(this);
        // The button starts in the rejecting state, which replaces the listener set just above.
        setSubmitEnabled(false);

        // Tapping the field calls the onInputClick hook, which does nothing by default.
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInputClick();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isRapidClick())
            return;

        // The hook runs before either branch, including the skipped-input one.
        onBeforeSubmit();

        // When input is skipped, the phone field is not read and mobileNo keeps its previous
        // value.
        if (isSmsInputSkipped()) {
            //无授权短信页面
            startProgress();

            submitVerify(null, null);
        } else {
            // Spaces added by the formatter are removed, so mobileNo holds digits only.
            mobileNo = phoneInput.getText().toString().replaceAll(" ", "");

            checkImageVerify();
        }
    }

    protected void checkImageVerify() {
        // The global config decides whether an image verification code must be entered before
        // submitVerify.
        if (FundGlobalConfigManager.getInstance().isEnableVerifyCode(this)) {
            smsDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
                @Override
                public void onSubmit(String... params) {
                    // The dialog callback needs at least the code and its id; with fewer values
                    // nothing is submitted and no progress starts.
                    if (params != null && params.length > 1) {
                        String verifyCode = params[0];
                        String codeId = params[1];

                        // Nothing in this class closes the progress indicator, so closing it falls
                        // to the submitVerify implementation.
                        startProgress();
                        submitVerify(verifyCode, codeId);
                    }
                }
            });
            smsDialog.show();
        } else {
            startProgress();
            submitVerify(null, null);
        }
    }

    public void onInputClick() {
    }

    /**
     * 子类实现用于不同情况的短信验证发送
     */
    public abstract void submitVerify(String verifyCode, String codeId);

    public void onBeforeSubmit() {
    }

    /**
     * 验证码dialog消失
     */
    public void dismissDialog() {
        // The keyboard is hidden before dismissal, and nothing happens if the dialog is absent or
        // already hidden.
        if (smsDialog != null && smsDialog.isShowing()) {
            smsDialog.hideKeyboard(smsDialog);
            smsDialog.dismiss();
        }
    }

    /**
     * 验证码dialog显示错误
     */
    public void showDialogMessage(String msg) {
        // Reopens a hidden dialog to show the error and clear its input; with no dialog created,
        // the message is dropped.
        if (smsDialog != null) {
            if (!smsDialog.isShowing()) {
                smsDialog.show();
            }
            smsDialog.showErrorAndClear(msg);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every intent launched through this activity, including those started by subclasses, gets
        // the "mobile" extra, even when it is null.
        intent.putExtra("mobile", mobileNo);
        super.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Rereads the field instead of trusting the value saved at submit.
     */
    public String getMobile() {
        mobileNo = phoneInput.getText().toString().replaceAll(" ", "");
        return mobileNo;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            boolean isChanged = false;
            StringBuilder sb = new StringBuilder(s.toString());

            // The 13-character cap is 11 digits plus two spaces.
            if (sb.length() > 13) {
                sb.delete(13, sb.length());
                isChanged = true;
            }
            for (int i = 0; i < sb.length(); i++) {
                char ch = sb.charAt(i);
                // Keeps digits, and spaces only at indexes 3 and 8; the index steps back after
                // each deletion so the shifted character is checked too.
                if (!((ch == ' ' && (i == 3 || i == 8)) || (ch >= '0' && ch <= '9'))) {
                    sb.deleteCharAt(i);
                    i--;
                    isChanged = true;
                }
            }
            // Spaces are restored at 3 and then 8. For example, "12345678901" becomes "123
            // 45678901" and then "123 4567 8901".
            if (sb.length() > 3 && (!sb.subSequence(3, 4).equals(" "))) {
                sb.insert(3, " ");
                isChanged = true;
            }
            if (sb.length() > 8 && !sb.subSequence(8, 9).equals(" ")) {
                sb.insert(8, " ");
                isChanged = true;
            }

            // The watcher is removed while the text is replaced, so the replacement does not call
            // afterTextChanged again.
            if (isChanged) {
                phoneInput.removeTextChangedListener(this);
                s.replace(0, s.length(), sb.toString());
                phoneInput.addTextChangedListener(this);
            }

            // The button becomes active only at exactly 11 digits.
            if (sb.toString().replaceAll(" ", "").length() == 11) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is never disabled; the text colour and click listener are swapped, so an
     * incomplete number shows a warning instead of submitting.
     */
    private void setSubmitEnabled(boolean enable) {
        if (enable) {
            submitButton.setTextColor(Color.WHITE);
            submitButton.setOnClickListener(this);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field and an incomplete number get different warnings.
                    fundDialogUtil.showWarning(phoneInput.getText().length() == 0 ? "请输入手机号" : "请输入正确的手机号");
                }
            });
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setGoBack() {

        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }


    public abstract String getTitleText();

    public abstract String getInputTip();

    public abstract String getButtonText();

    /**
     * Subclasses override this to return true and submit without reading a phone number or showing
     * the code dialog.
     */
    public boolean isSmsInputSkipped() {
        return false;
    }
}
