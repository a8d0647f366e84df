/*
 * Cancels a linked bank card by posting a form request and then handling the JSON reply.
 * cancelBankCard builds the parameters, sets the inherited activityMode flag from the URL, and
 * hands the call with requestCallback to the hosting BaseActivity. The callback later reads
 * activityMode to decide whether completion goes through the fingerprint prompt. Because that flag
 * is shared between sending and replying, a second cancelBankCard call before the first reply
 * arrives changes how the first reply finishes. Both success routes end in onCancelSuccess, which
 * shows a toast and returns to FundBankCardManagementV2Activity.
 */
package com.elveza.android.fund.funduser.fundbiz;

import android.app.Activity;
import android.content.Context;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.activity.bankcard.FundBankCardManagementV2Activity;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class BankCardCancelBiz extends PurchaseHelper {
    /**
     * Kept as a field, so one callback instance serves every request this object sends.
     */
    FundCallBack<String> requestCallback = new FundCallBack<String>() {
        public void onSuccess(String str) {
            FundLogger.debug("FundPurchase", "onSuccess:" + str);
            // Loading is switched off before parsing, so it ends even when the body turns out to
            // be bad JSON.
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
            try {
                JSONObject obj = new JSONObject(str);
                JSONObject dataObj = obj.optJSONObject("Data");

                // Success needs all three: an outer boolean Success that is true, a Data object,
                // and Data.Success equal to the string "1". For example,
                // {"Success":true,"Data":{"Success":"1"}} completes,
                // {"Success":true,"Data":{"Success":"0","Message":"m"}} shows m, and
                // {"Success":false} goes to showJsonError.
                if (str != null && obj.optBoolean("Success") && dataObj != null) {
                    String Success = dataObj.optString("Success");
                    if (Success != null && Success.equals("1")) {
                        // Fingerprint state is reset before completion in both modes.
                        FingerprintSettings.disableFingerprintLock(context);
                        getTradeRequest().lockFingerprintIfRecorded();
                        if (activityMode) {
                            getTradeRequest().setEnableListener(new FingerprintTradeController.EnableCallback() {
                                @Override
                                public void onEnabled() {
                                    onCancelSuccess();
                                }
                            });
                            // A false return means no prompt was shown, so finish now; otherwise
                            // onCancelSuccess waits for the EnableCallback set above.
                            if (!getTradeRequest().showEnableTradeFingerprintDialog()) {
                                onCancelSuccess();
                            }
                        } else {
                            onCancelSuccess();
                        }

                    } else {
                        String Message = dataObj.optString("Message");
                        // An empty Message shows nothing, leaving the screen as it was.
                        if (!DisplayFormatUtil.isEmptyValue(Message)) {
                            showMessage(Message);
                        }
                    }
                } else {
                    showJsonError(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Bad JSON goes to the same handler as a transport failure.
                onRequestError(e);
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    public BankCardCancelBiz(Context context) {
        super(context);
    }

    /**
     * info and tradeUrl must be non-null, since both are dereferenced before any request is made.
     * Password is sent only for revokeBankAccountUrl, and only that URL turns on activityMode.
     */
    public void cancelBankCard(BankInfo info, String password, String tradeUrl) {

        Hashtable<String, String> params = new Hashtable<>();
        params.put("BankAccount", info.getAccountNo());
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        if (tradeUrl.equals(FundApiUrls.revokeBankAccountUrl)) {
            params.put("Password", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        // Common trade fields are added into the same table after the card fields.
        TradeParamUtil.fillParams(context, params);
        Call call = FundRetrofit.getService(FundApi.class).postForm(tradeUrl, params);

        // The request and its callback go to the BaseActivity that hosts this helper.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, requestCallback);
        }
    }

    private void onCancelSuccess(){
        ToastUtil.showDefaultToast(context, "注销成功");
        // Casts context to Activity, so this helper must be built with an Activity.
        ActivityBackStack.gotoActivity((Activity) context, FundBankCardManagementV2Activity.class);
    }
}
