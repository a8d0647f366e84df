/*
 * Final step of a third-party login. The user confirms a nickname and gender, and loginByCode is
 * then called with the apiContext and registerTime that came in through the intent. The result
 * arrives later as an AccountEvent on EventBus, which is registered in onCreate and unregistered
 * in onDestroy. On success, the account is stored and the page either opens the pending segue or
 * calls handleSessionExit.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.emlive.util.NicknameValidator;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 第三方登录授权页。
 */
public class AuthActivity extends LoginBaseActivity implements View.OnClickListener {

    private String displayName;
    private EditText nickNameEdit;
    private RadioButton maleRadio;
    private int gender;
    private Button confirmButton;
    private String apiContext;
    private String registerTime;
    private RadioButton femaleRadio;

    public AuthActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        this.displayName = getIntent().getStringExtra("displayName");
        // A missing extra defaults to 2. The next line maps every value other than 2 to 1, so
        // gender is always 1 or 2; for example, 0 or 5 both become 1.
        this.gender = getIntent().getIntExtra("gender", 2);
        this.gender = this.gender != 2 ? 1 : 2;
        this.apiContext = getIntent().getStringExtra("apiContext");
        this.registerTime = getIntent().getStringExtra("registerTime");

        setContentView(R.layout.activity_auth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.authorize_action_title);
    }

    @Override
    public void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        confirmButton = (Button) findViewById(R.id.sure);
    }

    @Override
    public void initListeners() {
        nickNameEdit.setText(displayName);
        // Puts the cursor at the end of the name, but no further than position 16. displayName
        // must be non-null here, because length() is called on it.
        nickNameEdit.setSelection(Math.min(displayName.length(), 16));

        confirmButton.setOnClickListener(this);

        onSetupComplete();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            String displayName = nickNameEdit.getText().toString();
            // 昵称长度需为2到16个字符
            if (!NicknameValidator.matches(displayName, "^[\\s\\S]{2,16}$")) {
                ToastUtil.show(R.string.nick_name_rule);
                return;
            }
            // Gender is read from the radio buttons at click time, so the intent value only sets
            // which button starts checked.
            int crtGender = maleRadio.isChecked() ? 1 : 2;
            SdkClient.getAccountApi().loginByCode(displayName, crtGender, apiContext, registerTime);
        }
    }

    /**
     * 通过EventBus接收AccountEvent类型的消息，处理授权登录的结果。
     *
     * @param event AccountEvent类型消息信息。
     */
    public void onEvent(AccountEvent event) {
        switch (event.type) {
            // Event types other than 9 fall through to the empty default and are ignored.
            case 9:
                // 登录完成
                if (event.success) {
                    LoginResponse response = (LoginResponse) event.data;
                    // A successful event with a non-zero code shows the server's message, while a
                    // failed event shows a generic error.
                    if (response.getCode() == 0) {
                        AccountManager.login(response.getData());
                        // The segue is opened only when it exists and isFormH5 returns true;
                        // otherwise handleSessionExit decides what happens next.
                        if (segue != null && segue.isFormH5()) {
                            openPage(segue);
                        } else {
                            handleSessionExit();
                        }
                    } else {
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    ToastUtil.showError();
                }
                break;
            default:
        }
    }

    /**
     * 按传入的性别选中对应的单选按钮。
     */
    private void onSetupComplete() {
        // Any gender other than 2 checks the male button, which matches the mapping done in
        // onCreate.
        if (this.gender == 2) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
    }
}
