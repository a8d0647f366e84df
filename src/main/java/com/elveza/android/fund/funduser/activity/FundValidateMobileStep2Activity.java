/*
 * Fills in the second step of the bound-phone check on top of FundBaseVerifySmsStep2Activity,
 * supplying the page title, button text and both server requests. submit posts the SMS code to
 * DeviceFirstLoginVerifyCode; on success it stores key_account_validate and finishes with
 * RESULT_OK, which FundValidateMobileActivity treats as validated. requestVerify resends the SMS
 * through DeviceFirstLoginSendCode with an optional image code and starts the countdown when the
 * send succeeds.
 */
package com.elveza.android.fund.funduser.activity;

import android.os.Bundle;

import com.elveza.android.fund.funduser.activity.bankcard.FundBaseVerifySmsStep2Activity;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Response;

public class FundValidateMobileStep2Activity extends FundBaseVerifySmsStep2Activity {

    @Override
    public String getPageTitle() {
        return "填写验证码";
    }

    @Override
    public String getButtonText() {
        return "完成验证";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void submit() {
        Hashtable params = new Hashtable();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("MobilePhone", getMobile());
        params.put("Code", codeEdit.getText().toString());

        String url = FundApiUrls.accountHomeUrl + "DeviceFirstLoginVerifyCode";
        addRequest(FundRetrofit.getDefaultService().postForm(url,TradeUrlUtil.fillParamsMap(this,params))
                , new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject);
                            if (json.optBoolean("Success", false)) {
                                hideKeyboard();
                                getPreference().edit().putBoolean("key_account_validate", true).apply();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // A HasWrongToken failure returns without showing anything; other
                                // failures alert FirstError only when it is not empty.
                                if (json.optBoolean("HasWrongToken", false))
                                    return;
                                String firstError = json.optString("FirstError");

                                if (!DisplayFormatUtil.isEmptyValue(firstError)) {
                                    fundDialogUtil.alertMessage(firstError);
                                }
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed gets a generic failure alert.
                            e.printStackTrace();
                            if (!DisplayFormatUtil.isEmptyValue("网络不给力，加载失败")) {
                                fundDialogUtil.alertMessage("网络不给力，加载失败");
                            }
                        }
                    }

                    @Override
                    public void onResponse() {
                        super.onResponse();
                        closeProgress();
                    }

                    @Override
                    public void onError(Response call, Throwable e) {
                        super.onError(call, e);
                        closeProgress();
                    }
                });
    }


    @Override
    public void requestVerify(String contextId, String verifyCode) {
        sendPicVerifyCode(contextId, verifyCode);
    }

    /**
     * Null arguments are replaced with empty strings, so the URL and PicVerifyCode never contain
     * the text "null". For example, a null contextId gives the base URL, then "?", then the query
     * string.
     */
    private void sendPicVerifyCode(String contextId, String verifyCode) {
        Hashtable params = new Hashtable();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("MobilePhone", getMobile());
        params.put("PicVerifyCode", verifyCode == null ? "" : verifyCode);
        params.put("VerifyCodeType", "image");
        contextId = contextId == null ? "" : contextId;

        String url = FundApiUrls.accountHomeUrl + "DeviceFirstLoginSendCode" + "?" + contextId + TradeUrlUtil.toQueryStringForContext(this, params);

        addRequest(FundRetrofit.getDefaultService().postForm(url, new Hashtable<>())
                , new FundCallBack<String>() {

                    @Override
                    public void onSuccess(String jsonObject) {
                        try {
                            JSONObject json = new JSONObject(jsonObject);
                            // Success closes the image-code dialog and restarts the resend
                            // countdown.
                            if (json.optBoolean("Success", false)) {
                                dismissVerifyDialog();
                                startCountdown();
                            } else {
                                if (json.optBoolean("HasWrongToken", false))
                                    return;
                                if (json.optInt("ErrorCode") == 1201) {// 需要图形验证码
                                    String firstError = json.optString("FirstError");

                                    showPicVerifyDialog(firstError); // 失败后原因
                                } else {
                                    // Other failures refresh the image in an open dialog and alert
                                    // a non-empty FirstError.
                                    if (verifyDialog != null)
                                        verifyDialog.refreshCode(null, true, null);
                                    String firstError = json.optString("FirstError");

                                    if (!DisplayFormatUtil.isEmptyValue(firstError)) {
                                        fundDialogUtil.alertMessage(firstError);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Here a parse failure is only printed and no message is shown, unlike
                            // in submit.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse() {
                        super.onResponse();
                        closeProgress();
                    }

                    @Override
                    public void onError(Response call, Throwable e) {
                        super.onError(call, e);
                        closeProgress();
                    }
                });
    }
}
