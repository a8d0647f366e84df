/*
 * Registers a new account by mobile number. The submit listener checks the number and password,
 * then asks the passport service for a verification code. The only reply handled is the one for
 * that request: it must be the same object as pendingRequest and carry requestId 1, and its JSON
 * rc field picks the next step. Every UI reaction is posted as a Message to messageHandler, and
 * obtainMsg reacts to the four what codes. It shows dialogs, hides the progress, or, once the code
 * was sent, opens FundEastRegVerificationActivity with the mobile, password and returned cookie.
 * The nested static listeners hold the activity and call its package-visible members.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager.MessageHandler;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONObject;

/**
 * 手机号注册
 *
 */
public class FundEastRegActivity extends HttpListenerActivity implements MessageCallback, GoBackListener {

    //获取验证码
    public static String vcodeUrl = "sso.passport.example/user/pt_mob_getvcode_20140214?mob=%s";
    //注册
    public static String registerUrl = "sso.passport.example/user/pt_mob_reg_20140214?mob=%s&pwd1=%s&rd=%s&vcode=%s&vccookie=%s";
    /**
     * Package-visible so that RegSubmitClickListener can read them directly.
     */
    EditText accountInput, passwordInput;
    private CheckBox agreeToggle;
    private TextView disclaimerText;
    /**
     * Created by showProgress and cancelled and cleared by the messageHideProgress message.
     */
    protected ProgressDialog progressDialog;
    private MessageHandler messageHandler;
    /**
     * The latest verify-code request. acceptResponse compares by identity, so once a newer request
     * is sent, replies to an earlier one are dropped.
     */
    private RequestFailure pendingRequest;
    /**
     * The what codes routed through messageHandler to obtainMsg. They must stay distinct
     * compile-time constants, because obtainMsg uses them as switch case labels.
     */
    private final int messageError = 1005;
    //手机号已注册
    private final int messageAlreadyRegistered = 1006;
    private final int messageVcodeSent = 1007;
    private final int messageHideProgress = 1008;
    /**
     * Empty until a submit passes both checks. They are then sent on in the verification intent.
     */
    String mobile = "", password = "";
    /**
     * Filled from the data field of a successful code reply and passed on to the verification
     * screen.
     */
    private String cookie = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first, because the validation and reply paths all post to this handler.
        messageHandler = HandlerManager.getInstance().getHandler(this);
        setContentView(R.layout.f_activity_reg);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, titleBar,
                10, "注册");
        // Replaces the title bar's default left-button action with a plain back-stack return.
        titleBar.getLeftButton().setOnClickListener(new RegBackClickListener(this));
        accountInput = (EditText) findViewById(R.id.accountinput);
        passwordInput = (EditText) findViewById(R.id.passwordinput);
        // Shows a number keypad for the mobile field.
        accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new RegSubmitClickListener(this));

        agreeToggle = (CheckBox) findViewById(R.id.trade_confirmToggleButton);
        agreeToggle.setOnCheckedChangeListener(new RegAgreementCheckedListener(this,
                loginButton));
        // Ticked after the listener is attached, so the change reaches the listener and the
        // register button starts enabled.
        agreeToggle.setChecked(true);
        disclaimerText = (TextView) findViewById(R.id.mzsm);
        disclaimerText.setOnClickListener(new RegDisclaimerClickListener(this));
    }

    /**
     * Fails only on null or fewer than 11 characters, with no upper bound or digit check here. For
     * example, "1381234567" (10 characters) is rejected and a 12-character entry passes. A failure
     * posts the error dialog and returns false.
     */
    final boolean isValidPhone(String number) {
        if (number == null || number.length() < 11) {
            Message message = new Message();
            message.what = messageError;
            message.obj = "手机号输入有误";
            messageHandler.sendMessage(message);
            return false;
        }
        return true;
    }

    /**
     * Accepts 6 to 18 characters inclusive. An empty entry gets the enter-password message,
     * "abc12" (5 characters) or any 19-character entry gets the retry message, and "abc123"
     * passes. The caller does not trim the password.
     */
    final boolean isValidPassword(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            Message message = new Message();
            message.what = messageError;
            message.obj = "请输入密码";
            messageHandler.sendMessage(message);
        } else if (pwd.length() < 6 || pwd.length() > 18) {
            Message message = new Message();
            message.what = messageError;
            message.obj = "密码设置错误，请重新输入";
            messageHandler.sendMessage(message);
        } else {
            return true;
        }
        return false;
    }

    final void requestVerifyCode() {
        // mobile fills the single %s placeholder, and the submit listener sets it just before this
        // call.
        String url = String.format(vcodeUrl, mobile);
        RequestFailure request = new RequestFailure(url);
        // Type 1 is the value httpCompleted checks against requestId.
        request.requestType = 1;
        pendingRequest = request;
        addRequest(request);
        showProgress("请稍后...");
    }

    @Override
    public boolean acceptResponse(Request2 response) {
        return pendingRequest == response;
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
        // Hides the progress on every reply, whatever its type or content.
        messageHandler.sendEmptyMessage(messageHideProgress);
        if (response instanceof NetworkResponse) {

            NetworkResponse result = (NetworkResponse) response;

            if (result.requestId == 1) {
                try {
                    JSONObject obj = new JSONObject(result.content);
                    // rc "0" means the code was sent, and data holds the value kept as cookie for
                    // the verification step. rc "-4" gets the two-button dialog offering password
                    // recovery, while "-2" gets only a plain error.
                    if ("0".equals(obj.optString("rc")) && obj.optString("data") != null) {
                        //验证码发送成功，发送信息提示用户(输入验证码进行绑定)
                        cookie = obj.optString("data");
                        messageHandler.sendEmptyMessage(messageVcodeSent);
                    } else if ("-4".equals(obj.optString("rc"))) {
                        //手机号已注册
                        messageHandler.sendEmptyMessage(messageAlreadyRegistered);
                    } else if ("-2".equals(obj.optString("rc"))) {
                        //手机号已经被注册
                        Message message = new Message();
                        message.what = messageError;
                        message.obj = "该手机号已经被注册";
                        messageHandler.sendMessage(message);
                    } else if ("-6".equals(obj.optString("rc"))) {
                        Message message = new Message();
                        message.what = messageError;
                        message.obj = "已超过当天发送次数，请明日再试";
                        messageHandler.sendMessage(message);
                    } else {
                        //验证码发送失败
                        Message message = new Message();
                        message.what = messageError;
                        // Unknown rc values are appended to the text, so rc "-9" gives the
                        // send-error message ending in -9.
                        message.obj = "发送验证码出错，请稍后再试" + obj.optString("rc");
                        messageHandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    //验证码发送失败
                    Message message = new Message();
                    // Content that cannot be parsed as JSON lands here and gets the same message
                    // without an rc.
                    message.what = messageError;
                    message.obj = "发送验证码出错，请稍后再试";
                    messageHandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Pushes a record naming this class under "back2" onto ActivityBackStack. It is called before
     * each startActivity from this screen.
     */
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case messageError: {
                String str = (String) msg.obj;
                getDialogUtil().showDialog(
                        getDialogUtil().createDialog("温馨提示", str, "确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                }));
            }
            break;
            // Two buttons: the first runs RetrievePasswordClickListener, and the second only
            // closes the dialog.
            case messageAlreadyRegistered: {
                //手机号已注册
                getDialogUtil()
                        .showDialog(getDialogUtil()
                                .createDialog("温馨提示",
                                        "该号码已被注册，请换一个号码注册或点击客户端的\"找回密码\"功能找回密码。",
                                        "找回密码", "关闭",
                                        new RetrievePasswordClickListener(this),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.cancel();

                                            }
                                        }));
            }
            break;

            case messageVcodeSent: {

                // The back record is pushed before the verification screen starts.
                setGoBack();
                Intent intent = new Intent();
                intent.putExtras(new Bundle());
                //增加参数，手机号
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", password);
                intent.putExtra("cookie", cookie);
                intent.setClass(this, FundEastRegVerificationActivity.class);
                startActivity(intent);
            }
            break;
            // Cancels and drops the dialog, so the next showProgress builds a fresh one.
            case messageHideProgress: {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                progressDialog = null;
            }
            break;
        }
    }

    /**
     * A new dialog is built only when none is showing. A call while one is up keeps the old dialog
     * and its old message.
     */
    protected void showProgress(String message) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getResources().getString(R.string.app_name));
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /** The title bar's back: back to the screen that opened this one. */
    static class RegBackClickListener implements View.OnClickListener {
        private final FundEastRegActivity activity;

        RegBackClickListener(FundEastRegActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            ActivityBackStack.goBack(activity);
        }
    }

    /** Register: a valid mobile and password ask the passport server for a verification code. */
    static class RegSubmitClickListener implements View.OnClickListener {
        private final FundEastRegActivity activity;

        RegSubmitClickListener(FundEastRegActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The number is trimmed before the checks but the password is not, so surrounding
            // spaces count toward its 6 to 18 characters.
            String number = activity.accountInput.getText().toString().trim();
            String pwd = activity.passwordInput.getText().toString();
            // && stops at the first failed check, so at most one error dialog is posted per click.
            if (activity.isValidPhone(number) && activity.isValidPassword(pwd)) {
                activity.mobile = number;
                activity.password = pwd;
                activity.requestVerifyCode();
            }
        }
    }

    /** Registering needs the agreement: the button works only while it is ticked. */
    static class RegAgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final FundEastRegActivity activity;
        private final Button button;

        RegAgreementCheckedListener(FundEastRegActivity activity, Button button) {
            this.activity = activity;
            this.button = button;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ties the register button's enabled state directly to the agreement box.
            button.setEnabled(isChecked);
        }
    }

    /** The disclaimer text opens the disclaimer page. */
    static class RegDisclaimerClickListener implements View.OnClickListener {
        private final FundEastRegActivity activity;

        RegDisclaimerClickListener(FundEastRegActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.setGoBack();
            Intent intent = new Intent();
            // The target is named by a class-name string, so the compiler does not check that it
            // exists.
            intent.setClassName(activity, "com.elveza.android.fund.fundtrade.activity.FundDisclaimerActivity");
            activity.startActivity(intent);
        }
    }

    /** The mobile is registered already: closes the dialog and goes back to sign in with it. */
    static class RetrievePasswordClickListener implements DialogInterface.OnClickListener {
        private final FundEastRegActivity activity;

        RetrievePasswordClickListener(FundEastRegActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // Only goes back through ActivityBackStack; this listener opens no recovery screen
            // itself.
            ActivityBackStack.goBack(activity);
        }
    }

}
