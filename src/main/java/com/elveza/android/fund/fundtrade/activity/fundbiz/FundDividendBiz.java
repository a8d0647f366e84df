/*
 * Changes how one fund's dividends are paid and then opens the dividend result screen.
 * modifyDividendMethod stores the DividendBean, builds the request table, sets activityMode from
 * the url and queues the call on the hosting BaseActivity. A successful response goes to the
 * inherited onSimpleSuccess. The onDataReceived override reads the stored bean and activityMode,
 * so modifyDividendMethod must run first.
 */
package com.elveza.android.fund.fundtrade.activity.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendResultActivity;
import com.elveza.android.fund.fundtrade.retrofit.FundTradeService;
import com.elveza.android.fund.fundtrade.retrofit.bean.FundSetDividen;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 基金分红方式
 */
public class FundDividendBiz extends PurchaseHelper {

    /**
     * Set by modifyDividendMethod and read back in onDataReceived for logging.
     */
    private DividendBean dividendBean;

    public FundDividendBiz(Context context) {
        super(context);
    }


    public void modifyDividendMethod(DividendBean bean, String password, String url) {
        this.dividendBean = bean;
        Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("DividendsId", bean.getDividendId());
        // Sends the other method: a current method of 1 becomes "0", and any other value, such as
        // 0 or 2, becomes "1".
        map.put("DividendsMethod", ((bean.getDividendMethod() == 1) ? 0 : 1) + "");
        map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        TradeParamUtil.fillParams(context, map);
        // url must not be null; only the password endpoint gets the Password entry and sets
        // activityMode to true.
        if (url.equals(FundApiUrls.setDividendsMethodUrl)) {
            map.put("Password", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        TradeParamUtil.fillParams(context, map);
        // The request is queued only when the context is a BaseActivity; otherwise nothing is
        // sent.
        Call<BaseTradeBean<FundSetDividen>> call = FundRetrofit.getService(FundTradeService.class).queryDividendSetting(url, map);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callBack);
        }
    }

    /**
     * Shared by every request from this instance; failures go to onRequestError with the
     * Throwable.
     */
    FundCallBack<BaseTradeBean<FundSetDividen>> callBack = new FundCallBack<BaseTradeBean<FundSetDividen>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundSetDividen> result) {
            onSimpleSuccess(result);
        }

        @Override
        public void onError(Response response, Throwable t) {
            onRequestError(t);
        }

    };

    @Override
    protected <T> void onDataReceived(T data) {
        // The cast assumes the data is a FundSetDividen; another type throws ClassCastException.
        FundSetDividen fundSetDividen = (FundSetDividen) data;
        // dividendBean is dereferenced here, so onDataReceived must not run before
        // modifyDividendMethod has stored a bean.
        FundLogger.warn("FundDividendPwdActivity", " mBean.isHasCancel() = " + dividendBean.isHasCancel());
        Intent intent = new Intent(context, FundDividendResultActivity.class);
        // getListTips is cast to Serializable without a null check; a null value passes through
        // the cast as null.
        intent.putExtra("ListTips", (Serializable) fundSetDividen.getListTips());
        intent.putExtra("RemarkDesc", fundSetDividen.getRemarkDesc());
        intent.putExtra("HelpUrl", fundSetDividen.getHelpUrl());
        context.startActivity(intent);
        // Only the password flow closes the current screen after the result screen starts.
        if (activityMode) finishActivity();
    }
}
