/*
 * First step of password recovery, built on the shared VerifySmsStep1 screen. The user enters a
 * bound phone number and confirms it in a dialog, and an SMS code is then requested for the
 * context id received from the previous screen. customizeViews and initView adapt the inherited
 * title bar, step hint, phone field and tips for this flow. sendVerifySms issues request 3662. On
 * a successful reply, httpCompleted passes the remaining countdown seconds, the context id and the
 * phone number to FundForgetPasswordVerifySmsStep2.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundForgetPasswordVerifySmsStep1 extends VerifySmsStep1 {

    /**
     * Read from the launching intent and forwarded both in the SMS request and to the next screen;
     * it is null if the extra is absent.
     */
    private String contextId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, and contextId is read only when a request is sent, so it
        // is set in time.
        getIntentData();
    }

    @Override
    protected void setIsForegetPassword() {
        // Hook override that puts the shared ServerAddressManager instance into forget-password
        // mode for this screen.
        ServerAddressManager.getInstance(this).setForgetPassMode(true);
    }

    @Override
    protected void customizeViews() {

        TitleBarHelper.setup(this, titleBar, 10, "忘记密码");
        stepHint.setType(OpenAccountStepHint.Type.forgetPassword);
        stepHint.setCurrentStep(OpenAccountStepHint.Step.step1);

        nextButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is logged before any validation, so empty input is logged too.
                EventLogger.logClick(FundForgetPasswordVerifySmsStep1.this, "kh.phone.yzm");

                // Spaces are removed before the emptiness check, so input made only of spaces
                // counts as empty. For example, "138 1234 5678" becomes "13812345678".
                final String nunmber = phoneEdit.getText().toString().replaceAll(" ", "");
                if (nunmber == null || ("".equals(nunmber))) {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(FundForgetPasswordVerifySmsStep1.this.getApplicationContext(), "请输入手机号码", 0)
                            .show();
                } else {
                    fundDialogUtil.showMessageDialog(getString(R.string.dialog_title), (CharSequence) ("示例应用将发送验证短信至：\n" + nunmber), "确定", "取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The number is read again when the user confirms and stored
                                    // in the inherited phoneNumber field, which httpCompleted
                                    // later forwards as "mobile_phone".
                                    phoneNumber = phoneEdit.getText().toString().replaceAll(" ", "");
                                    // This progress dialog stays up until httpCompleted closes it
                                    // for request 3662.
                                    showProgressDialog("短信发送中", true);
                                    sendVerifySms(phoneNumber);

                                    fundDialogUtil.dismissCurrentDialog();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    fundDialogUtil.dismissCurrentDialog();
                                }
                            }).show();

                }

            }
        });
    }

    @Override
    protected void initView() {
        // The parent sets up the shared views first; the lines below then show the icon and tips,
        // hide the bank list link and change the phone hint.
        super.initView();
        findViewById(R.id.imageview_icon).setVisibility(View.VISIBLE);
        TextView textTips = (TextView) findViewById(R.id.textview_tips);
        textTips.setText("请务必确认该手机号已经绑定过，已绑定的手机号支持登录。");

        bankListLink.setVisibility(View.GONE);
        phoneEdit.setHint("已绑定的手机号");
    }

    protected void sendVerifySms(String phoneNumber) {
        TextRequest stringRequest = new TextRequest(FundApiUrls.forgetPwdStep2Url);
        stringRequest.requestId = 3662;
        Hashtable<String, String> params = new Hashtable<String, String>();
        // ForSendAgain is "false" for the first send; FundForgetPasswordVerifySmsStep2.sendSms
        // sends the same request with "true" for a resend.
        params.put("ForSendAgain", "false");
        params.put("ContextId", contextId);
        params.put("MobilePhone", phoneNumber);

        stringRequest.body = TradeUrlUtil.buildSignedQuery(this, params);

        addRequest(stringRequest);
    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        if (response instanceof NetworkResponse) {
            NetworkResponse result = (NetworkResponse) response;
            FundLogger.debug("response.content:" + result.content);
            // Only request 3662 is handled. The progress dialog is closed before parsing, so it is
            // gone even if the JSON constructor throws.
            if (result.requestCode == 3662) {
                closeProgressDialog();
                JSONObject res = new JSONObject(result.content);
                // A false result from handleResponseError is treated as success.
                // Data.RemainSeconds is then required, and getInt throws if it is missing.
                if (!TradeUrlUtil.handleResponseError(fundDialogUtil, res)) {
                    int seconds = res.getJSONObject("Data").getInt("RemainSeconds");
                    setGoBack();
                    // These extra keys, including the spelling "ramain_seconds", must match what
                    // FundForgetPasswordVerifySmsStep2.getIntentData reads.
                    Intent intent = new Intent(this, FundForgetPasswordVerifySmsStep2.class).putExtra(
                            "ramain_seconds", seconds).putExtra("context_id", contextId).putExtra("mobile_phone",
                            phoneNumber);

                    startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            contextId = intent.getStringExtra("context_id");
        }
    }

}
