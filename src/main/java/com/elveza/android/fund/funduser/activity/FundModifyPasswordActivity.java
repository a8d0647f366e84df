/*
 * Changes the trading password. It checks the three fields locally, sends the old and new
 * passwords encoded in a form body as request 10007, and handles the reply in httpCompleted. On
 * success, the confirm button of the tip dialog logs the account out, trims the back stack to one
 * entry, goes back and opens the login screen with "returnA" set. On failure the dialog shows the
 * server's FirstError. A checkbox switches all three fields between visible and hidden text, and
 * clicks on the fields, the submit button and the checkbox are each logged as analytics events.
 */
package com.elveza.android.fund.funduser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.IdentityValidator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundModifyPasswordActivity extends HttpListenerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GoBackListener {
    private EditText mConfirmNewPassword;
    private EditText mCurrentPassword;
    private EditText mNewPassword;
    private Button mOkButton;
    private GTitleBar mTitlebarModifyPassword;
    private CheckBox passwordVisibleCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_modify_password);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void httpCompleted(ResponseHandler handler) {
        // Closing progress first means every outcome ends the spinner, including a null handler.
        closeProgress();
        if (handler == null) {
            // A null handler produces a message call with empty text.
            showMessage("");
            return;
        }
        if (handler instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) handler;
            // Only responses whose code matches the requestId 10007 set in submitPasswordChange
            // are handled; any other response is ignored after the spinner closes.
            if (response.code == 10007) {
                try {
                    FundLogger.debug(response.content);
                    JSONObject json = new JSONObject(response.content);
                    // Both Success and a boolean Data must be true. A missing or non-boolean Data
                    // counts as failure, and the dialog then shows FirstError, which optString
                    // returns as an empty string when absent.
                    final boolean succeeded = json.optBoolean("Success") && json.optBoolean("Data");
                    final String firstErr = json.optString("FirstError");
                    // Both values are final so that the UI-thread runnable and the dialog listener
                    // can read them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FundModifyPasswordActivity.this.fundDialogUtil.showDialog(FundModifyPasswordActivity.this.fundDialogUtil.buildTipDialog("温馨提示", succeeded ? "交易密码修改成功，请重新登录" : firstErr, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dlg, int which) {
                                    if (succeeded) {
                                        // Order matters here: the account is logged out and the
                                        // stack is trimmed to one record before going back, and
                                        // only then is the login screen started.
                                        AccountManager.logoutAccount(FundModifyPasswordActivity.this, true, true);
                                        ActivityBackStack.resizeStack(1);
                                        ActivityBackStack.goBack(FundModifyPasswordActivity.this);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("returnA", true);
                                        Intent intent = new Intent(FundModifyPasswordActivity.this, FundLoginActivity.class);
                                        intent.putExtras(bundle);
                                        FundModifyPasswordActivity.this.startActivity(intent);
                                    }
                                    // The dialog is dismissed in both the success case and the
                                    // failure case.
                                    FundModifyPasswordActivity.this.fundDialogUtil.dismissCurrentDialog();
                                }
                            }));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void initView() {
        this.mCurrentPassword = (EditText) findViewById(R.id.editText_currentPwd);
        this.mNewPassword = (EditText) findViewById(R.id.editText_newPwd);
        this.mConfirmNewPassword = (EditText) findViewById(R.id.editText_confirmPwd);
        this.mOkButton = (Button) findViewById(R.id.button_ok);
        this.mTitlebarModifyPassword = (GTitleBar) findViewById(R.id.titlebar_modifyPassword);
        this.passwordVisibleCheck = (CheckBox) findViewById(R.id.activity_modify_password_ispasswdcansee);
        this.passwordVisibleCheck.setOnCheckedChangeListener(this);
        TitleBarHelper.setup(this, this.mTitlebarModifyPassword, 10, "密码修改");
        this.mOkButton.setOnClickListener(this);
        // One listener is shared by all three fields, and the view id picks the event name.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.editText_currentPwd) {
                    EventLogger.logClick(FundModifyPasswordActivity.this, "zhanghu.jymm.old");
                } else if (id == R.id.editText_newPwd) {
                    EventLogger.logClick(FundModifyPasswordActivity.this, "zhanghu.jymm.new");
                } else if (id == R.id.editText_confirmPwd) {
                    EventLogger.logClick(FundModifyPasswordActivity.this, "zhanghu.jymm.confirm");
                }
            }
        };
        this.mCurrentPassword.setOnClickListener(onClickListener);
        this.mNewPassword.setOnClickListener(onClickListener);
        this.mConfirmNewPassword.setOnClickListener(onClickListener);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    private void submitPasswordChange() {
        TextRequest request = new TextRequest(FundApiUrls.changePasswordUrl);
        // With zero retries and a 70,000 ms end time, the change is attempted only once.
        request.setRetryCount(0);
        request.setEndTime(70000L);
        request.requestId = 10007;
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        String oldpassword = this.mCurrentPassword.getText().toString();
        String newpassword = this.mNewPassword.getText().toString();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("CustomerNo", customerNo);
        params.put("UserId", customerNo);
        // The old password is encoded by CryptoUtil.encryptPassword and the new one by
        // LoginCrypt.DESEncrypt, so the two fields use different encodings.
        params.put("OldPassword", CryptoUtil.encryptPassword(oldpassword));
        params.put("NewPassword", LoginCrypt.DESEncrypt("YOUR_DES_KEY", newpassword));
        // The customer number is sent twice, as CustomerNo and as UserId, and all params are
        // serialized into the request body.
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        addRequest(request);
        // The spinner starts after the request is queued and is closed in httpCompleted.
        startProgress();
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onClick(View v) {
        EventLogger.logClick(this, "zhanghu.jymm.submit");
        // Checks run in order and stop at the first failure: current empty, new empty, length
        // outside 8–20, characters rejected by IdentityValidator, a run of six identical
        // characters, confirmation empty, and mismatch. For example, "abc" fails on length before
        // its characters are examined.
        if (this.mCurrentPassword.getText().length() == 0) {
            showMessageDialog("请输入当前密码");
            return;
        } else if (this.mNewPassword.getText().length() == 0) {
            showMessageDialog("请输入新密码");
            return;
        } else if (this.mNewPassword.getText().toString().length() < 8 || this.mNewPassword.getText().toString().length() > 20) {
            showMessageDialog("长度应为8-20个字符");
            return;
        } else if (!IdentityValidator.isValidPassword(this.mNewPassword.getText().toString())) {
            showMessageDialog("密码必须是英文字母、数字、字符和下划线");
            return;
        } else {
            // Reject six or more identical consecutive characters
            for (int i = 0; i < this.mNewPassword.getText().length() - 5; i++) {
                // The loop stops at index length−6, so i+5 stays in range. For "ab111111" (8
                // characters), i runs from 0 to 2, and at i=2 characters 2 through 7 are all '1',
                // so the password is rejected. The earlier length check guarantees at least three
                // iterations.
                if (this.mNewPassword.getText().charAt(i) == this.mNewPassword.getText().charAt(i + 1) && this.mNewPassword.getText().charAt(i) == this.mNewPassword.getText().charAt(i + 2) && this.mNewPassword.getText().charAt(i) == this.mNewPassword.getText().charAt(i + 3) && this.mNewPassword.getText().charAt(i) == this.mNewPassword.getText().charAt(i + 4) && this.mNewPassword.getText().charAt(i) == this.mNewPassword.getText().charAt(i + 5)) {
                    this.fundDialogUtil.showDialog(this.fundDialogUtil.buildTipDialog(null, "交易密码不能含有或超过6个连续重复字符！", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            FundModifyPasswordActivity.this.fundDialogUtil.dismissCurrentDialog();
                        }
                    }));
                    return;
                }
            }
            if (this.mConfirmNewPassword.getText().length() == 0) {
                showMessageDialog("请再次输入新密码");
                return;
            } else if (!this.mNewPassword.getText().toString().equals(this.mConfirmNewPassword.getText().toString())) {
                showMessageDialog("两次输入的新密码不同,请重新输入");
                return;
            } else {
                // Reached only when every check passes; each branch returns, so at most one dialog
                // or one request results from a click.
                submitPasswordChange();
                return;
            }
        }
    }

    /**
     * Builds a tip dialog with a fixed title and a single button that only dismisses it.
     */
    private void showMessageDialog(String message) {
        this.fundDialogUtil.showDialog(this.fundDialogUtil.buildTipDialog("温馨提示", message, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                FundModifyPasswordActivity.this.fundDialogUtil.dismissCurrentDialog();
            }
        }));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Back is routed through ActivityBackStack and
        // consumed, while other keys get default handling.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        ActivityBackStack.goBack(this);
        return true;
    }

    @Override
    public void setGoBack() {
        // Records this class name under "back2" in ActivityBackStack's history.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is logged on both checking and unchecking, and all three fields always switch
        // together.
        EventLogger.logClick(this, "zhanghu.jymm.see");
        // 144: visible password text, 129: hidden password text
        if (isChecked) {
            this.mCurrentPassword.setInputType(144);
            this.mNewPassword.setInputType(144);
            this.mConfirmNewPassword.setInputType(144);
            return;
        }
        this.mCurrentPassword.setInputType(129);
        this.mNewPassword.setInputType(129);
        this.mConfirmNewPassword.setInputType(129);
    }

    @Override
    public boolean doNotShowPMDialog() {
        return true;
    }
}
