/*
 * Final input step of password recovery. The user types a new password twice, the input is checked
 * on the device, and the password is sent together with the context id and reset code taken from
 * the launching intent. The title bar's right button drives submission, and afterTextChanged
 * enables it only while both fields hold text. submitNewPassword issues request 3664.
 * httpCompleted then either passes the server's error text through mHandler to obtainMsg, or
 * pushes a record for this screen on ActivityBackStack and opens FundForgetPasswordStep3.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.util.ndk.crypt.LoginCrypt;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundForgetPasswordStep2 extends HttpListenerActivity implements ClearEditText.ClearEditTextWatcher, GoBackListener {

    private GTitleBar titleBar;
    private ClearEditText passwordEdit;
    private ClearEditText repeatPasswordEdit;

    /**
     * Message code that httpCompleted posts to mHandler and that obtainMsg recognises, so the
     * server's error text is shown in a dialog.
     */
    private static final int MSG_SHOW_ERROR = 66;

    /**
     * Both values are read from the launching intent in getIntentData and sent unchanged with the
     * new password; they stay null if the extras are absent.
     */
    private String contextId;
    private String resetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_forget_password_step2);

        initView();
        // This runs after initView, but the fields it fills are read only on submit, so the order
        // does not affect the views.
        getIntentData();
    }

    @Override
    protected void setIsForegetPassword() {
        // Hook override that switches the shared ServerAddressManager instance into
        // forget-password mode.
        ServerAddressManager.getInstance(this).setForgetPassMode(true);

    }

    @Override
    protected void initView() {

        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        TitleBarHelper.setup(this, titleBar, 10, "忘记密码");
        titleBar.setCustomRightButton(0, "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: an empty repeat field, then a mismatch, then the
                // length and repetition rules. Each failure shows a dialog and returns before any
                // request is built.
                String password = passwordEdit.getText().toString();

                if (repeatPasswordEdit.getText().length() == 0) {
                    fundDialogUtil.showSingleButtonDialog(null, "请重复您输入的密码！", "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fundDialogUtil.dismissCurrentDialog();
                        }
                    }).show();
                    return;
                }

                if (password.equals(repeatPasswordEdit.getText().toString())) {
                    if (isPasswordValid(password)) {
                        submitNewPassword();
                    }
                } else {
                    fundDialogUtil.showSingleButtonDialog(null, "两次密码输入不匹配，请检查", "确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fundDialogUtil.dismissCurrentDialog();
                        }
                    }).show();
                }
            }
        });
        titleBar.setRightButtonVisibility(View.VISIBLE);
        // The button starts disabled; afterTextChanged enables it once both fields are non-empty.
        titleBar.setRightButtonEnabled(false);

        passwordEdit = (ClearEditText) findViewById(R.id.edittext_password);
        repeatPasswordEdit = (ClearEditText) findViewById(R.id.edittext_repeat);
        // This activity watches both fields, so afterTextChanged re-evaluates the button after
        // every edit to either one.
        passwordEdit.addClearEditTextWatcher(this);
        repeatPasswordEdit.addClearEditTextWatcher(this);
        repeatPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Go key on the repeat field clicks the title bar button only if it is
                // enabled, and the action is consumed either way.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (titleBar.getRightButton().isEnabled()) {
                        titleBar.getRightButton().performClick();
                    }
                    return true;
                }

                return false;
            }

        });

        OpenAccountStepHint openAccountStepHint = (OpenAccountStepHint) findViewById(R.id.oas_head);
        openAccountStepHint.setType(OpenAccountStepHint.Type.forgetPassword);
        openAccountStepHint.setCurrentStep(OpenAccountStepHint.Step.step2);

    }

    /**
     * 密码强度验证
     */
    private boolean isPasswordValid(String text) {
        // Shows a dialog and returns false on the first rule broken. The length must be 8 to 20
        // characters inclusive.
        if (text.length() < 8 || (text.length() > 20)) {
            fundDialogUtil.showSingleButtonDialog(null, "交易密码长度应为8-20个字符", "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    fundDialogUtil.dismissCurrentDialog();
                }
            }).show();
            return false;
        }

        // Each index is compared with the five characters after it, so the loop stops six
        // characters before the end. For example, "aaaaaa12" fails at index 0, while "aaaaa1aa"
        // has no run of six and passes.
        for (int i = 0; i < text.length() - 5; i++) {
            char ch = text.charAt(i);
            if ((ch == text.charAt(i + 1)) && (ch == text.charAt(i + 2)) && (ch == text.charAt(i + 3))
                    && (ch == text.charAt(i + 4)) && (ch == text.charAt(i + 5))) {
                fundDialogUtil.showSingleButtonDialog(null, "交易密码不能含有或超过6个连续重复字符！", "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fundDialogUtil.dismissCurrentDialog();
                    }
                }).show();
                return false;
            }
        }

        return true;
    }

    private void submitNewPassword() {
        startProgress();
        // Request id 3664 is matched against requestCode in httpCompleted.
        TextRequest textRequest = new TextRequest(FundApiUrls.forgetPwdStep4Url);
        textRequest.requestId = 3664;

        Hashtable<String, String> params = new Hashtable<String, String>();
        // The password is trimmed and DES-encrypted with LoginCrypt before signing. Leading or
        // trailing spaces are therefore dropped here, even though isPasswordValid counted them.
        params.put("NewPassword",
                LoginCrypt.DESEncrypt("YOUR_DES_KEY", passwordEdit.getText().toString().trim()));
        params.put("ContextId", contextId);
        params.put("ResetCode", resetCode);

        // TradeUrlUtil.buildSignedQuery turns the parameter table into the request body.
        textRequest.body = TradeUrlUtil.buildSignedQuery(this, params);

        addRequest(textRequest);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        Message msg = null;
        if (response instanceof NetworkResponse) {
            NetworkResponse result = (NetworkResponse) response;
            FundLogger.debug("response.content:" + result.content);
            // Only replies to request 3664 are parsed; other request codes go straight to
            // closeProgress.
            switch (result.requestCode) {
                case 3664:
                    JSONObject jsonObject = new JSONObject(result.content);
                    if (jsonObject != null) {
                        Boolean succes = jsonObject.optBoolean("Success");
                        // A false Success flag counts as failure, and FirstError becomes the text
                        // shown to the user.
                        if (succes == null || !succes) {
                            String errCode = jsonObject.optString("FirstError");
                            if (errCode != null) {
                                // 错误码121不弹出提示
                                if(jsonObject.optInt("ErrorCode") == 121){
                                    // The return below skips the closeProgress call at the end of
                                    // the method, so the progress indicator has to be closed here.
                                    closeProgress();
                                    return;
                                }
                                // The error text is not shown directly; it goes to mHandler, and
                                // obtainMsg shows it in a message dialog.
                                msg = Message.obtain();
                                msg.what = MSG_SHOW_ERROR;
                                msg.obj = errCode;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // A record for this screen is pushed on ActivityBackStack before the
                            // result screen starts.
                            setGoBack();
                            Intent intent = new Intent(this, FundForgetPasswordStep3.class);
                            startActivity(intent);
                        }
                    }
            }
            closeProgress();
        }
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            contextId = intent.getStringExtra("context_id");
            resetCode = intent.getStringExtra("reset_code");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back navigation is delegated to ActivityBackStack instead of the default behaviour.
            ActivityBackStack.goBack(this);
            return true;// 表示已经处理事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only non-emptiness is tested here; the two passwords are compared on submit.
        boolean clear_status = passwordEdit.getText().length() > 0 && repeatPasswordEdit.getText().length() > 0;
        titleBar.setRightButtonEnabled(clear_status);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void setGoBack() {
        // Pushes a record with this class name under the "back2" key, the same key the other
        // screens in this flow use.
        Bundle extras = new Bundle();
        extras.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    @Override
    public void obtainMsg(Message msg) {
        // Only MSG_SHOW_ERROR is handled; its obj is the FirstError string set in httpCompleted.
        if (msg.what == MSG_SHOW_ERROR) {
            fundDialogUtil.showMessageDialog((String) msg.obj);
        }
    }
}
