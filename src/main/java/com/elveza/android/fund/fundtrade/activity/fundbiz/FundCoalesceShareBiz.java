/*
 * Sends a request to merge a fund's shares and, on success, opens the merge result screen.
 * requestCoalesce stores the fund name and amount in fields, builds the parameter table, sets
 * activityMode by comparing the url with the password endpoint, and queues the call on the hosting
 * BaseActivity with the shared callBack. The callback passes the response and stored amount to the
 * inherited onBankTradeSuccess. The onDataReceived override reads fundName and activityMode, so
 * requestCoalesce must set them before any response arrives.
 */
package com.elveza.android.fund.fundtrade.activity.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundCoalesceShareBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

public class FundCoalesceShareBiz extends PurchaseHelper {

    /**
     * Kept between request and response so the result screen can receive it as the "fundname"
     * extra.
     */
    private String fundName;

    private String fundCode;
    /**
     * Kept so the success callback can pass the requested amount along with the result.
     */
    private double amount;

    public FundCoalesceShareBiz(Context context) {
        super(context);
    }

    /**
     * url must not be null, because equals is called on it; it picks both the endpoint and
     * activityMode.
     */
    public void requestCoalesce(String fundName, String fundCode, String password, double amount, String url) {
        this.fundName = fundName;
        this.fundCode = fundCode;
        this.amount = amount;

        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        map.put("FundCode", fundCode);
        // Adds FundCTokenInterceptor's tokenErrorStopKey to the request with the value "true".
        map.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        // Only the password-protected endpoint receives the password
        if (url.equals(FundApiUrls.coalesceShareUrl)) {
            map.put("Password", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        // Runs after every key, including Password when present, is in the map.
        TradeParamUtil.fillParams(context, map);
        Call<BaseTradeBean<FundCoalesceShareBean>> call = FundRetrofit.getService(FundTradeService.class).coalesceShare(url, map);
        // If the context is not a BaseActivity, the call is built but never queued, so no callback
        // runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callBack);
        }
    }


    /**
     * One callback instance serves every request made by this object; the -1 and null arguments
     * are passed to onBankTradeSuccess unchanged.
     */
    FundCallBack<BaseTradeBean<FundCoalesceShareBean>> callBack = new FundCallBack<BaseTradeBean<FundCoalesceShareBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundCoalesceShareBean> result) {
            FundLogger.debug("FundPurchase", "result:" + result);
            onBankTradeSuccess(result, -1, null, amount);
        }

        @Override
        public void onError(Response response, Throwable t) {
            onRequestError(t);
        }

    };

    @Override
    public <T> void onDataReceived(T data) {
        // The cast assumes the delivered data is a FundCoalesceShareBean; any other type throws
        // ClassCastException here.
        FundCoalesceShareBean coalesceShareBean = (FundCoalesceShareBean) data;
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundMergerShareResultActivity");
        intent.putExtra("sharesbean", coalesceShareBean);
        intent.putExtra("fundname", this.fundName);
        // ListTips is added only when non-null, and the list object must be Serializable at
        // runtime for the cast to succeed.
        if (coalesceShareBean.getListTips() != null) {
            intent.putExtra("ListTips", (Serializable) coalesceShareBean.getListTips());
        }
        intent.putExtra("RemarkDesc", coalesceShareBean.getRemarkDesc());
        intent.putExtra("HelpUrl", coalesceShareBean.getHelpUrl());
        context.startActivity(intent);

        // The hosting screen is flagged to go back only for the password endpoint and only if it
        // implements GoBackListener.
        if (activityMode) {
            if (context instanceof GoBackListener) {
                ((GoBackListener) context).setGoBack();
            }
        }
    }
}
