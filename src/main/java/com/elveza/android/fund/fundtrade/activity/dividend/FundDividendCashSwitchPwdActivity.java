/*
 * Collects the trading password for a dividend cash switch, verifies it with the server, and
 * reports the outcome to the calling screen through the activity result. sendRequest2 saves the
 * entered password and posts an MD5-hashed copy, together with user tokens and device details, to
 * the password-verify URL. The shared callback passes replies to handleVerifyResponse or handles
 * network failure. Result code 1 carries the plain password back under "pwd"; code 2 is set on
 * cancel, back, or any rejected check.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.content.Intent;
import android.view.KeyEvent;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundDividendCashSwitchPwdActivity extends FundBasePasswordActivity {
    private String password;

    @Override
    public void sendRequest2() {
        // Kept in a field because handleVerifyResponse returns this plain value to the caller once
        // the server accepts its hash.
        password = getPassword();
        submitPasswordCheck();
    }

    @Override
    protected void shouldShowConfirmGuide() {
        EventLogger.logClick(this,"trade.fh.hqbmm.done");
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }

    @Override
    protected void onCancelClick() {
        EventLogger.logClick(this,"trade.fh.hqbmm.cancel");
        // Code 2 is the failure or cancel result that every non-success path here also sets.
        setResult(2);
    }

    @Override
    protected void onPasswordClick() {
        EventLogger.logClick(this,"trade.fh.hqbmm.input");
    }

    private FundCallBack<String> requestCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            handleVerifyResponse(result);
        }

        @Override
        public void onError(Response call, Throwable t) {
            // Clears the inherited submitting flag and hides the progress dialog, as the success
            // path does, so the user can retry. The message depends on whether any network
            // connection is available.
            submitting = false;
            closeProgressDialog();
            showMessageDialog((CommonUtils.isNetworkAvailable(FundDividendCashSwitchPwdActivity.this)) ?
                    "网络不给力，请稍后再试。" : "无网络连接，请确认后重试。");
            finishOnCancel = false;
        }
    };

    @Override
    protected String getNameText() {
        return null;
    }

    @Override
    protected String getSumText() {
        return null;
    }

    private void submitPasswordCheck() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("appType", "ttjj");
        params.put("UserAgent", "Android");
        params.put("ServerVersion", CommonUtils.getLibraryVersion());
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        // Only the MD5 hash of the password is sent. The plain value stays in the password field
        // for the result intent.
        params.put("Pwd", MD5.toMD5(getPassword()));

        params.put("MarketChannel", CommonUtils.getEastmoneyChannelId(this));
        params.put("PhoneType", getResources().getString(R.string.phone_os));
        params.put("Version", CommonUtils.getAppVersionName(this));
        params.put(TradeParamUtil.cTokenKey, AccountManager.getInstance().getUser().getcToken(this));
        params.put(TradeParamUtil.mobileKeyName, DeviceUtil.getDeviceId(this));
        params.put(TradeParamUtil.uTokenKey, AccountManager.getInstance().getUser().getuToken(this));
        // The current time in milliseconds serves as the request number.
        params.put("ReqNo", String.valueOf(System.currentTimeMillis()));

        addRequest(FundRetrofit.getService(FundTradeService.class)
                .queryCapitalTip(FundApiUrls.verifyPasswordUrl, params), requestCallback);
    }

    private void handleVerifyResponse(String response) {
        submitting = false;
        closeProgressDialog();
        try {
            JSONObject json = new JSONObject(response);
            FundLogger.debug("FundDividend...", response);
            // Both "Success" and "Data" must be true to accept. optBoolean treats a missing key as
            // false, so an incomplete reply counts as a failure.
            if (json.optBoolean("Success")) {
                // "Data" is true when the password was accepted
                if (json.optBoolean("Data")) {
                    Intent intent = new Intent();
                    intent.putExtra("pwd", password);
                    setResult(1, intent);
                    ActivityBackStack.goBack(this);
                } else {
                    // optString gives "" for a missing key. For example,
                    // {"Success":true,"Data":false,"FirstError":"","ErrorMessage":["Wrong
                    // password"]} shows "Wrong password" and sets result 2. With no ErrorMessage
                    // array, or an empty or null first entry, the generic retry text is shown
                    // instead.
                    if (DisplayFormatUtil.isEmptyValue(json.optString("FirstError"))) {
                        if (json.optJSONArray("ErrorMessage") == null) {
                            showMessageDialog("网络不给力，请稍后重试。");
                        } else if (json.optJSONArray("ErrorMessage").length() > 0 &&
                                !json.optJSONArray("ErrorMessage").isNull(0)) {
                            showMessageDialog(String.valueOf(json.optJSONArray("ErrorMessage").get(0)));
                        } else {
                            showMessageDialog("网络不给力，请稍后重试。");
                        }
                    } else {
                        // A non-empty FirstError is left to the inherited handleError.
                        handleError(json);
                    }
                    setResult(2);
                }
            } else {
                handleError(json);
                setResult(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On unparsable JSON no result code is set here, and the inherited exception handler
            // takes over.
            exception(e, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back marks the check as cancelled with code 2 and leaves. The key event is still
            // passed on to the superclass.
            setResult(2);
            ActivityBackStack.goBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
