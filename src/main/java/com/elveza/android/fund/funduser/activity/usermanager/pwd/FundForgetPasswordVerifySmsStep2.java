/*
 * Second part of the SMS step of password recovery, built on VerifySmsStep2. It shows the masked
 * phone number, runs a countdown seeded from the previous screen, lets the user resend the code
 * and submits the entered code. submitSmsCode sends request 3663 and sendSms resends request 3662,
 * both with the context id from the intent, and httpCompleted dispatches on the request code. A
 * passed check opens FundForgetPasswordStep2 with the server's reset code and the context id; a
 * resend restarts the countdown with the new remaining seconds. The disabled right button and a
 * local wait dialog mark a submission in flight, and both are reset on the 3663 reply or on an
 * exception.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep2;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundForgetPasswordVerifySmsStep2 extends VerifySmsStep2 {

    /**
     * Filled in getIntentData together with the inherited phoneNumber.
     */
    private String contextId2;
    /**
     * Countdown length. 180 is used when the intent has no "ramain_seconds" extra, and each
     * successful resend reply overwrites it.
     */
    private int remainSeconds2 = 180;
    /**
     * Created lazily by showWaitDialog and reused for every submission.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setIsForegetPassword() {
        ServerAddressManager.getInstance(this).setForgetPassMode(true);
    }

    @Override
    protected void customizeViews() {
        TitleBarHelper.setup(this, titleBar, 10, "忘记密码");

        nextButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundForgetPasswordVerifySmsStep2.this, "kh.sryzm.tj");

                String vcode = codeInput.getText().toString().trim();
                if (vcode == null || ("".equals(vcode))) {
                    Toast.makeText(FundForgetPasswordVerifySmsStep2.this.getApplicationContext(), "请输入验证码", 0)
                            .show();
                } else {
                    submitSmsCode();
                }

            }
        });

        stepHint.setType(OpenAccountStepHint.Type.forgetPassword);
        stepHint.setCurrentStep(OpenAccountStepHint.Step.step1);
    }

    @Override
    protected void initView() {
        super.initView();

        codeInput.setHint("请输入收到的验证码");

        boolean isPhoneNumberValid;
        // Masking needs at least 7 characters because the tail starts at index 7. For example,
        // "13812345678" is shown as "138****5678", and a 7-character number shows only its first
        // three digits followed by the stars.
        isPhoneNumberValid = phoneNumber != null;
        isPhoneNumberValid = isPhoneNumberValid && (phoneNumber.length() >= 7);
        if (isPhoneNumberValid) {
            contentView.setText(Html.fromHtml("<font color='#666666'>验证码已发送至</font> <font color='#000000'>"
                    + phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7) + "</font><font color='#666666'>。</font>"));
        }
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            contextId2 = intent.getStringExtra("context_id");
            remainSeconds2 = intent.getIntExtra("ramain_seconds", 180);
            phoneNumber = intent.getStringExtra("mobile_phone");
        }
    }

    @Override
    protected int getCountdownSeconds() {
        // Overrides the parent's countdown length with the value from the intent or from the last
        // resend reply.
        return remainSeconds2;
    }

    private void showWaitDialog() {
        // The dialog is built once, and the isShowing check stops repeated calls from showing it
        // again while it is visible.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void submitSmsCode() {
        // A disabled right button marks a submission in flight; exception() checks this state to
        // decide whether to restore the screen.
        titleBar.getRightButton().setEnabled(false);

        showWaitDialog();

        TextRequest stringRequest = new TextRequest(FundApiUrls.forgetPwdStep3Url);
        stringRequest.requestId = 3663;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // The code is trimmed here just as in the click handler's emptiness check.
        params.put("Code", codeInput.getText().toString().trim());
        params.put("ContextId", contextId2);
        stringRequest.body = TradeUrlUtil.buildSignedQuery(this, params);

        addRequest(stringRequest);
    }

    @Override
    protected void sendSms() {
        TextRequest stringRequest = new TextRequest(FundApiUrls.forgetPwdStep2Url);
        stringRequest.requestId = 3662;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextId", contextId2);
        // ForSendAgain "true" sets a resend apart from the first send made in
        // FundForgetPasswordVerifySmsStep1.
        params.put("ForSendAgain", "true");
        params.put("MobilePhone", phoneNumber);

        stringRequest.body = TradeUrlUtil.buildSignedQuery(this, params);

        addRequest(stringRequest);
    }

    @Override
    public void exception(Exception exception, HttpHandler handler) {
        // The button and wait dialog are restored only when a submission was in flight, and the
        // parent's handling runs in every case.
        if (!titleBar.getRightButton().isEnabled()) {
            setSubmitButtonEnabled(true);
            dismissWaitDialog();
        }
        super.exception(exception, handler);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        if (response instanceof NetworkResponse) {
            NetworkResponse result = (NetworkResponse) response;
            // 响应中可能含有重置码，只记录请求码
            FundLogger.debug("response.requestCode:" + result.requestCode);

            switch (result.requestCode) {
                case 3663:// 确定
                    // The button and wait dialog are reset before parsing, so a reply that fails
                    // to parse still leaves the screen usable.
                    setSubmitButtonEnabled(true);
                    dismissWaitDialog();

                    closeProgressDialog();
                    JSONObject res3663 = new JSONObject(result.content);
                    if (!TradeUrlUtil.handleResponseError(fundDialogUtil, res3663)) {
                        // setGoBack runs before Passed is checked, so a record is pushed even when
                        // the code is rejected.
                        setGoBack();
                        JSONObject data = res3663.getJSONObject("Data");
                        if (data.getBoolean("Passed")) {
                            String resetCode = data.getString("ResetCode");
                            Intent intent = new Intent(FundForgetPasswordVerifySmsStep2.this,
                                    FundForgetPasswordStep2.class).putExtra("reset_code", resetCode).putExtra(
                                    "context_id", contextId2);
                            startActivity(intent);
                        } else {

                            // FirstError defaults to an empty string when it is absent.
                            String strMsg = res3663.optString("FirstError", "");
                            fundDialogUtil.showMessageDialog(strMsg);

                        }
                    }

                    break;

                case 3662:// 重发短信
                    closeProgressDialog();
                    JSONObject res3662 = new JSONObject(result.content);
                    if (!TradeUrlUtil.handleResponseError(fundDialogUtil, res3662)) {
                        // The server's new remaining time replaces remainSeconds2, so
                        // getCountdownSeconds returns it from now on.
                        remainSeconds2 = res3662.getJSONObject("Data").getInt("RemainSeconds");
                        // The confirmation dialog and the countdown restart are posted with
                        // runOnUiThread, so they run on the main thread whichever thread delivers
                        // this callback.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Dialog dialog = fundDialogUtil.showSingleButtonDialog(null, "短信已发送", "确定",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                fundDialogUtil.dismissCurrentDialog();
                                            }
                                        });
                                fundDialogUtil.showDialogNotCancelable(dialog);
                                startCountdown();
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The change is posted with runOnUiThread so the HTTP callbacks can call this method.
     */
    private void setSubmitButtonEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                titleBar.getRightButton().setEnabled(enabled);
            }
        });
    }
}
