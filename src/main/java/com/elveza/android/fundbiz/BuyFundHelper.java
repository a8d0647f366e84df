/*
 * Submits a fund purchase through unifiedBuyFundRx as an RxJava Observable on the hosting
 * BaseRxActivity, then opens the purchase result screen. setCallbackParams must be called before
 * the reply arrives: rxCallback forwards tradeType, bankInfo and shareAmount to
 * onBankTradeSuccess, and onDataReceived copies bankInfo into the result. The fund code shown on
 * the result screen is the one passed to submitSubscribe, not one taken from the reply.
 */
package com.elveza.android.fundbiz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Response;

public class BuyFundHelper extends PurchaseHelper {

    private int tradeType;
    private BaseBankInfo bankInfo;
    private double shareAmount;
    private String fundCode;

    public BuyFundHelper(Context context) {
        super(context);
    }

    /**
     * pwd is added only when it is non-empty, and it is sent as given, with no CryptoUtil encoding
     * in this method.
     */
    public void submitSubscribe(String appsheetserialno, String code, String pwd, String traceID, String url) {
        this.fundCode = code;
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        Hashtable<String, String> map = new Hashtable<>();
        map.put("UserId", customerNo);
        map.put("AppSheetSerialNo", appsheetserialno);
        map.put("FundCode", code);
        map.put("TraceID", traceID);
        if (!TextUtils.isEmpty(pwd)) {
            map.put("Password", pwd);
        }
        TradeParamUtil.fillParamsWithToken(context, map);
        Observable<BaseTradeBean<UnifiedBuyFund>> observable = FundRetrofit.getService(FundApi.class).unifiedBuyFundRx(url, map);
        // The request is queued only on a BaseRxActivity host. Any other Context sends nothing.
        if (context instanceof BaseRxActivity) {
            ((BaseRxActivity) context).addRxRequest(observable, rxCallback);
        }
    }

    FundRxCallBack<BaseTradeBean<UnifiedBuyFund>> rxCallback = new FundRxCallBack<BaseTradeBean<UnifiedBuyFund>>() {
        @Override
        public void onSuccess(BaseTradeBean<UnifiedBuyFund> data) {
            // Uses the values from setCallbackParams. Before that call they hold their defaults:
            // 0, null and 0.0.
            onBankTradeSuccess(data, tradeType, bankInfo, shareAmount);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    public void setCallbackParams(int tradeType, BaseBankInfo bankInfo, double shareAmount) {
        this.tradeType = tradeType;
        this.bankInfo = bankInfo;
        this.shareAmount = shareAmount;
    }

    @Override
    protected <T> void onDataReceived(T dataList) {
        // Every result field except CODE is read from the nested SubscriptioResultBean.
        UnifiedBuyFund sub_success = (UnifiedBuyFund) dataList;
        UnifiedBuyFund.SubscriptioResultBean bean = sub_success.getSubscriptioResult();

        Intent mIntent = new Intent();
        mIntent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundChangePurchaseResultActivity");

        mIntent.putExtra("CODE", fundCode);
        mIntent.putExtra("NAME", bean.getFundName());
        mIntent.putExtra("AMOUNT", bean.getApplyAmount());
        // The numeric status is passed as a String extra.
        mIntent.putExtra("STATE", String.valueOf(bean.getStatus()));
        mIntent.putExtra("serialNo", bean.getAppSheetSerialNo());
        mIntent.putExtra("btype", bean.getBtype());
        // Unlike the redemption helpers, this key is ListTip and the list is cast without a null
        // check, so a missing list becomes a null extra.
        mIntent.putExtra("ListTip", (Serializable) bean.getListTips());
        mIntent.putExtra("RemarkDesc", bean.getRemarkDesc());
        mIntent.putExtra("HelpUrl", bean.getHelpUrl());
        // bankInfo must have been set, or the copy below throws NullPointerException.
        BankInfo bankInfoResult = new BankInfo();
        bankInfoResult.setAccountNo(bankInfo.getAccountNo());
        bankInfoResult.setBankName(bankInfo.getBankName());
        bankInfoResult.setBankCardNo(bankInfo.getBankCardNo());
        bankInfoResult.setBankCode(bankInfo.getBankCode());
        bankInfoResult.setEnableChannelTips(bankInfo.isEnableChannelTips());
        bankInfoResult.setChannelTips(bankInfo.getChannelTips());
        mIntent.putExtra("result_bankinfo", bankInfoResult);
        context.startActivity(mIntent);
        // finishActivity from PurchaseHelper runs after every successful purchase. The redemption
        // helpers close their host only in password mode.
        finishActivity();
    }
}
