/*
 * Second step of opening or re-authenticating a payment channel: it posts the ContextID from step
 * 1, together with the typed SMS code, to quickOpenPayChannelUrl. When Data.Success is "1", it
 * shows a confirmation toast and goes to the bank card payment channel screen through
 * ActivityBackStack. Otherwise it shows FirstError as a warning. A resend reuses step 1's
 * buildSmsRequest. A successful resend can replace contextId and restarts the countdown, so a
 * later submit sends the newest ID.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.activity.Bean.FundPayChannelInfo;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

/**
 *
 * 开通/重新认证支付通道 短信验证 步骤2
 *
 */
public class FundOpenPayChannelVerifySmsStep2Activity extends FundBaseVerifySmsStep2Activity {
    private FundPayChannelInfo payChannelInfo;
    private BankInfo bankInfo;
    private boolean isFirst = true;

    /**
     * Taken from the "ContextID" extra and replaced after each successful resend that returns a
     * non-empty ID; it stays null if the extra is missing.
     */
    private String contextId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate because the base onCreate calls initView, which calls
        // getPageTitle and so needs isFirst.
        Intent intent = getIntent();
        if (intent != null) {
            Serializable payChannelSerial = intent.getSerializableExtra("FundPayChannelInfo");
            if (payChannelSerial != null) {
                payChannelInfo = (FundPayChannelInfo) payChannelSerial;
            }

            payChannelSerial = intent.getSerializableExtra(BankInfo.CLASSNAME);
            if (payChannelSerial != null) {
                bankInfo = (BankInfo) payChannelSerial;
            }
            isFirst = intent.getBooleanExtra("first", true);
            contextId = intent.getStringExtra("ContextID");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageTitle() {
        return isFirst ? "立即开通" : "重新认证";
    }

    @Override
    public String getButtonText() {
        return "下一步";
    }

    @Override
    public void submit() {

        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("ContextID", contextId);
        // Sent exactly as typed; the base routes taps here only once the field holds six
        // characters.
        params.put("PhoneVerifyCode", codeEdit.getText().toString());
        addRequest(FundRetrofit.getDefaultService().postForm(FundApiUrls.quickOpenPayChannelUrl, TradeUrlUtil.fillParamsMap(this, params)), new FundCallBack<String>() {
            @Override
            public void onResponse() {
                super.onResponse();
                // Progress is closed on both the response and the error path.
                closeProgress();
            }

            @Override
            public void onError(Response errRsp, Throwable t) {
                super.onError(errRsp, t);
                closeProgress();
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject retObj = new JSONObject(rsp);
                    if (retObj.optBoolean("Success", false)) {
                        JSONObject dataObj = retObj.optJSONObject("Data");
                        // A successful reply without Data returns silently, with no message.
                        if (dataObj == null) {
                            return;
                        }

                        String msg = dataObj.optString("Success");
                        // Only Data.Success equal to "1" counts as done; any other value falls
                        // through to the FirstError warning, the same as a reply with Success
                        // false.
                        if(msg != null && msg.equals("1")){
                            ToastUtil.showDefaultToast(FundOpenPayChannelVerifySmsStep2Activity.this, "您已" + (isFirst ? "开通"
                                    : "重新认证") + "该支付通道");
                            // After the toast, navigation goes to the payment channel list through
                            // ActivityBackStack rather than just finishing this screen.
                            ActivityBackStack.gotoActivity(FundOpenPayChannelVerifySmsStep2Activity.this, FundBankcardPayChannelActivity.class);
                            return;
                        }
                    }
                    //错误信息
                    String msg = retObj.optString("FirstError");
                    if (!DisplayFormatUtil.isEmptyValue(msg)) {
                        fundDialogUtil.showWarning(msg);
                        return;
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestVerify(String pCode, String pVcode) {
        // The argument order is kept, so the dialog's first value reaches buildSmsRequest as the
        // certificate-code string and the second as the picture code; both null means no picture
        // fields are sent.
        addRequest(FundOpenPayChannelVerifySmsStep1Activity.buildSmsRequest(this.bankInfo, payChannelInfo,getPhoneNumber() , pCode, pVcode), new FundCallBack<String>() {
            @Override
            public void onResponse() {
                super.onResponse();
                closeProgress();
            }

            @Override
            public void onError(Response errRsp, Throwable t) {
                super.onError(errRsp, t);
                closeProgress();
            }

            @Override
            public void onSuccess(String rsp) {
                try {
                    JSONObject retObj = new JSONObject(rsp);
                    if (retObj.optBoolean("Success", false)) {
                        JSONObject dataObj = retObj.optJSONObject("Data");
                        if (dataObj == null) {
                            return;
                        }

                        // The picture dialog closes only on a successful resend.
                        dismissVerifyDialog();
                        String contextID = dataObj.optString("ContextID");
                        if (!DisplayFormatUtil.isEmptyValue(contextID)) {
                            // An empty ContextID in the reply keeps the previous ID.
                            contextId = contextID;
                        }
                        // Disables resend for another 60 seconds; if the earlier countdown is
                        // still running, startCountdown returns without restarting it.
                        startCountdown();
                    } else {
                        int errCode = retObj.optInt("ErrorCode");
                        // ErrorCode 1201 reopens the picture dialog with FirstError and a new
                        // image; other failures load a new picture if a dialog exists and warn
                        // with FirstError when it is not empty.
                        if (errCode == 1201) {
                            String errStr = retObj.optString("FirstError");
                            showPicVerifyDialog(errStr);
                        } else {
                            //刷新图形验证码
                            if(verifyDialog != null) {
                                verifyDialog.refreshCode(null, true, null);
                            }
                            String msg = retObj.optString("FirstError");
                            if (!DisplayFormatUtil.isEmptyValue(msg)) {
                                fundDialogUtil.showWarning(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
