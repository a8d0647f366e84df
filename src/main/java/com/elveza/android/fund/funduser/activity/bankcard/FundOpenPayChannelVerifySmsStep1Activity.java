/*
 * Phone-verification screen for opening or re-authenticating a payment channel: it reads the
 * channel, the bank card and the first-time flag from the intent, then asks the server to send an
 * SMS code. submitVerify posts the request built by buildSmsRequest. On success with a ContextID,
 * it opens the step-2 screen with the same extras plus ContextID and mobile. checkImageVerify
 * first collects a picture code through a CodeDialog and passes its two values to submitVerify.
 * The static buildSmsRequest is also used by step 2 for resending, and both back paths go through
 * ActivityBackStack.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.activity.Bean.FundPayChannelInfo;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CodeDialog;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * 开通/重新认证支付通道，手机验证页面
 *
 */
public class FundOpenPayChannelVerifySmsStep1Activity extends FundBaseVerifySmsStep1Activity implements BaseNavigationCallback {
    private FundPayChannelInfo payChannelInfo;
    private BankInfo bankInfo;


    /**
     * true means opening a channel and false re-authenticating; it picks the labels below and is
     * passed on to step 2, defaulting to true when the extra is missing.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are already set when the
        // inherited setup runs.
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
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInputClick() {
        EventLogger.logClick(this, "yhkxq.zfrz.phone");
    }

    @Override
    public void onBeforeSubmit() {
        EventLogger.logClick(this, "yhkxq.zfrz.button");
    }

    @Override
    public String getTitleText() {
        return isFirst ? "立即开通" :"重新认证";
    }

    @Override
    public String getInputTip() {
        return ((isFirst ? "开通支付通道" : "重新认证")+"需要验证您银行的预留手机号");
    }

    @Override
    public String getButtonText() {
        return isFirst ? "立即开通" :"重新认证";
    }

    /**
     * Builds a new smsDialog on each call; in buildSmsRequest its first value becomes the
     * certificate-code string and its second the picture code, and fewer than two values send
     * nothing.
     */
    @Override
    protected void checkImageVerify(){
        //弹出输入图形验证码框
        smsDialog = new CodeDialog(this, true, new CodeDialog.CodeCallback() {
            @Override
            public void onSubmit(String... code) {
                if (code != null && code.length > 1) {
                    String vcode = code[0];
                    String ccode = code[1];
                    startProgress();
                    submitVerify(vcode, ccode);
                }
            }
        });
        smsDialog.show();
    }

    @Override
    public void submitVerify(String pVcode, String pCode) {
        startProgress();
        // Progress is closed in both onResponse and onError, so it ends whether or not the call
        // reaches the server.
        addRequest(buildSmsRequest(this.bankInfo, payChannelInfo, getMobile(), pVcode, pCode), new FundCallBack<String>() {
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
                        // A successful reply without Data ends here, with no navigation and no
                        // message.
                        if (dataObj == null) {
                            return;
                        }

                        dismissDialog();

                        String contextId = dataObj.optString("ContextID");
                        // Step 2 opens only when ContextID is non-empty, because step 2 posts that
                        // ID together with the SMS code.
                        if (!DisplayFormatUtil.isEmptyValue(contextId)) {
                            Intent intent = new Intent(FundOpenPayChannelVerifySmsStep1Activity.this, FundOpenPayChannelVerifySmsStep2Activity.class);
                            intent.putExtra("first", isFirst);
                            intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                            intent.putExtra("FundPayChannelInfo", payChannelInfo);
                            intent.putExtra("ContextID", contextId);
                            intent.putExtra("mobile", getMobile());
                            startActivity(intent);
                        }
                    } else {
                        int errCode = retObj.optInt("ErrorCode");
                        // ErrorCode 1201 shows FirstError through showDialogMessage and leaves the
                        // picture as it is; any other failure loads a new picture in smsDialog and
                        // shows FirstError as a warning when it is not empty.
                        if (errCode == 1201) {
                            String errStr = retObj.optString("FirstError");
                            showDialogMessage(errStr);
                        } else{
                            if(smsDialog != null) {
                                smsDialog.refreshCode(null, true, null);
                            }
                            //错误信息
                            String msg = retObj.optString("FirstError");
                            if (!DisplayFormatUtil.isEmptyValue(msg)) {
                                fundDialogUtil.showWarning(msg);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON is only logged, and the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the form POST to sendCodeChangeChannelUrl through TradeUrlUtil.fillParamsMap. A null
     * channel or card, or an empty phone, just leaves its fields out. The picture fields are added
     * only when pictureVerifyCode is non-null, for example "ab12" adds PicVerifyCode=ab12 and
     * VerifyCodeType=image. certificatesVerifyCode is then parsed as a query string whose pairs
     * are merged in.
     */
    public static Call<String> buildSmsRequest(BankInfo bankInfo, FundPayChannelInfo payChannelInfo, String phoneNumber, String certificatesVerifyCode, String pictureVerifyCode){
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));
        if(payChannelInfo != null){
            params.put("PayChannelNo", payChannelInfo.getPayChannelNo());
            // Concatenating with an empty string turns Sponsor into a string, whatever its type.
            params.put("Sponsor", ""+ payChannelInfo.getSponsor());
        }
        if(bankInfo != null) {
            params.put("BankAccountNo", bankInfo.getAccountNo());//银行账号
        }
        if(!TextUtils.isEmpty(phoneNumber)) {
            params.put("MobilePhone", phoneNumber);//手机号
        }

        if(pictureVerifyCode != null) {
            params.put("PicVerifyCode", pictureVerifyCode);//图形验证码
            params.put("VerifyCodeType", "image");
            // putAll replaces existing entries, so a parsed pair can overwrite a key already set
            // above.
            params.putAll(DisplayFormatUtil.parseQueryParams(certificatesVerifyCode));
        }

        return FundRetrofit.getDefaultService().postForm(FundApiUrls.sendCodeChangeChannelUrl, TradeUrlUtil.fillParamsMap(AppContextHolder.getContext(), params));
    }

    @Override
    public void onLeftButtonClick() {
        // Goes back through ActivityBackStack first, then logs the return click.
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "yhkxq.zfrz.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same path as the title bar's left button, and
        // returning true consumes the key-down here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
