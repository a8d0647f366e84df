/*
 * Closes a sub-account and hands the server's update result back to the calling screen.
 * closeSubAccount builds a table with the sub-account number and a shutdown flag, adds the
 * password except on the no-password endpoint, adds token parameters and queues the call on the
 * hosting BaseActivity. On success, onDataReceived returns the result bean with RESULT_OK and
 * finishes the screen in both modes.
 */
package com.elveza.android.fund.fundtrade.activity.fundbiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountInfoBean;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountUpdateResultBean;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

public class SubAccountCloseBiz extends PurchaseHelper {

    public SubAccountCloseBiz(Context context) {
        super(context);
    }

    /**
     * url is compared with TextUtils.equals, so a null url is treated as the password endpoint.
     */
    public void closeSubAccount(FundSubAccountInfoBean subAccountInfoBean, String password, String url) {
        Hashtable<String, String> hashtable = new Hashtable<>();
        hashtable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        hashtable.put("SubAccountNo", subAccountInfoBean.getSubAccountNo());
        // This flag travels with every close request, whichever endpoint is used.
        hashtable.put("ShutDownSubAccount", "true");
        // The no-password endpoint is called without the password
        if (TextUtils.equals(url, FundApiUrls.updateSubAccountNpUrl)) {
            activityMode = false;
        } else {
            hashtable.put("Password", password);
            activityMode = true;
        }
        // The returned table, not the one built above, is what gets sent.
        Hashtable<String, String> parms = TradeParamUtil.fillParamsWithToken(context, hashtable);
        // A new callback is created for each request; nothing is sent unless the context is a
        // BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRxRequest(FundRetrofit.getService(FundTradeService.class).updateSubAccountName(url, parms), new FundRxCallBack<BaseTradeBean<FundSubAccountUpdateResultBean>>() {
                @Override
                public void onSuccess(BaseTradeBean<FundSubAccountUpdateResultBean> result) {
                    onSimpleSuccess(result);
                }

                @Override
                public void onError(Response response, Throwable t) {
                    onRequestError(t);
                }
            });
        }
    }

    @Override
    protected <T> void onDataReceived(T data) {
        // The cast assumes a FundSubAccountUpdateResultBean; the context must also be an Activity
        // for setResult.
        FundSubAccountUpdateResultBean result = (FundSubAccountUpdateResultBean) data;
        Intent intent = new Intent();
        intent.putExtra("FundSubAccountUpdateResultBean", result);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        // Runs in both modes; activityMode is not consulted here.
        finishActivity();
    }
}
