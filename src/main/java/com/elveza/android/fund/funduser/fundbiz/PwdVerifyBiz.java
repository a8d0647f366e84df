/*
 * Verifies a trade password with the server and, on a valid answer, finishes in one of two ways.
 * verifyPassword sets the inherited activityMode from the URL and posts the form with
 * verifyCallback. The callback resets fingerprint state, may show the fingerprint prompt, and then
 * calls finishVerify. In activity mode finishVerify closes the current Activity with result code
 * -1000; otherwise it notifies the loading listener if that listener is a PwdVerifyListener. The
 * activityMode flag is shared between the send and the reply, so overlapping calls affect each
 * other.
 */
package com.elveza.android.fund.funduser.fundbiz;

import android.app.Activity;
import android.content.Context;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PwdVerifyBiz extends PurchaseHelper {
    public PwdVerifyBiz(Context context) {
        super(context);
    }
    FundCallBack<String> verifyCallback = new FundCallBack<String>() {
        public void onSuccess(String str) {
            FundLogger.debug("FundPurchase", "onSuccess:" + str);

            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
            try {
                JSONObject retObj = new JSONObject(str);
                // A missing or false Success goes to showJsonError. A true Success with no Data
                // makes getJSONObject throw, which ends in showNetworkError.
                if (retObj.optBoolean("Success", false)) {
                    JSONObject dataObj = retObj.getJSONObject("Data");
                    // Only an explicit true PwdIsValid continues; when it is false or absent, this
                    // callback takes no further action.
                    if (dataObj.optBoolean("PwdIsValid", false)) {
                        FingerprintSettings.disableFingerprintLock(context);
                        getTradeRequest().lockFingerprintIfRecorded();
                        if (activityMode) {
                            getTradeRequest().setEnableListener(new FingerprintTradeController.EnableCallback() {
                                @Override
                                public void onEnabled() {
                                    finishVerify();
                                }
                            });
                            // A false return means no prompt appeared, so finish at once;
                            // otherwise the EnableCallback finishes.
                            if (!getTradeRequest().showEnableTradeFingerprintDialog()) {
                                finishVerify();
                            }
                        } else {
                            finishVerify();
                        }

                    }
                } else {
                    showJsonError(retObj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showNetworkError();
            }

        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };



    public void verifyPassword(String info, String password, String tradeUrl) {

        Hashtable<String, String> params = new Hashtable<>();
        // Pwd is sent only for verifyPasswordExtUrl, which is also the only URL that turns on
        // activityMode. tradeUrl must be non-null.
        if (tradeUrl.equals(FundApiUrls.verifyPasswordExtUrl)) {
            activityMode = true;
            params.put("Pwd", password);
        } else {
            activityMode = false;
        }
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("ContextID", info);
        // The table returned by fillCommonParams is what gets posted, not params itself.
        Hashtable<String, String> phoneParams = TradeParamUtil.fillCommonParams(context, params, false);
        Call call = FundRetrofit.getDefaultService().postForm(tradeUrl, phoneParams);

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, verifyCallback);
        }
    }

    private void finishVerify(){
        // Returns -1000 as the result code to the Activity that started this one, so context must
        // be an Activity.
        if (activityMode) {
            ((Activity) context).setResult(-1000);
            ActivityBackStack.goBack((Activity) context);
        } else if (loadingListener instanceof PwdVerifyListener) {
            (( PwdVerifyListener) loadingListener).onVerified();
        }
    }

    /**
     * Pass an implementation of this as the loading listener to receive onVerified in non-activity
     * mode.
     */
    public interface PwdVerifyListener extends LoadingCallback{
        void onVerified();
    }
}
