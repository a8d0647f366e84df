/*
 * Sends a redemption appointment (volume, bank account, expiry date and fund) through
 * makeAppointmentV2, then opens the redemption result screen. submitAppointment saves the asset
 * and volume in fields, builds the form map and queues a Retrofit call on the hosting
 * BaseActivity. rxCallback passes the reply to onBankTradeSuccess from PurchaseHelper. The
 * onDataReceived override builds the result intent from the reply, from assetsData, and from the
 * values set by setResultParams, which must therefore be called before the reply arrives.
 */
package com.elveza.android.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundMakeAppointmentV2Bean;
import com.elveza.android.fund.util.CryptoUtil;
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

public class AppointRedeemHelper extends PurchaseHelper {

    /**
     * Set by submitAppointment and read again in onDataReceived for the bank fields, so
     * onDataReceived needs a prior submit.
     */
    private AssetsData assetsData;
    /**
     * This field and the next three are set by setResultParams and passed through unchanged as
     * result extras.
     */
    private int sellWay = 0;
    private boolean holdFlag;
    private String redemptionType;
    public String shareAmount;
    private double volume;

    public AppointRedeemHelper(Context context) {
        super(context);
    }

    /**
     * url chooses the endpoint. Only FundApiUrls.makeAppointmentUrl sends the encoded password and
     * sets activityMode, which later lets onDataReceived call setGoBack. Any other url is sent
     * with no password.
     */
    public void submitAppointment(String password, double volume, AssetsData assetsData, String payWayStr, String mBackupsCode, String url) {
        this.assetsData = assetsData;
        this.volume = volume;
        Hashtable<String, String> map = new Hashtable<>();
        map.put("Vol", String.valueOf(volume));
        map.put("BankAccountNo", assetsData.getBankAccount());
        // CustomerNo and UserId both carry the same customer number.
        map.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
        map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        map.put("ExpireDate", assetsData.getExpirationDate());
        map.put("FundCode", assetsData.getFundCode());
        if (url.equals(FundApiUrls.makeAppointmentUrl)) {
            password = CryptoUtil.encodePassword(password);
            map.put("Password", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        map.put("TotalVol", assetsData.getTotalShare());
        // For any payWayStr other than "001", the request names the cash-bag fund mBackupsCode and
        // sends RedeemWay "800". mBackupsCode must then be non-null, because Hashtable.put throws
        // NullPointerException on a null value, as it does for any null asset field above.
        if (!payWayStr.equals("001")) {
            map.put("CashBagFundCode", mBackupsCode);
            map.put("RedeemWay", "800");
        }
        // Adds the login token fields to the map before the call is built.
        TradeParamUtil.fillParamsWithToken(context, map);
        Call<BaseTradeBean<FundMakeAppointmentV2Bean>> request = FundRetrofit.getService(FundApi.class).makeAppointmentV2(url, map);
        // The request is sent only when the context is a BaseActivity. With any other Context
        // nothing is sent and no callback fires.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(request, rxCallback);
        }
    }

    FundCallBack<BaseTradeBean<FundMakeAppointmentV2Bean>> rxCallback = new FundCallBack<BaseTradeBean<FundMakeAppointmentV2Bean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundMakeAppointmentV2Bean> dataObj) {
            // Trade type -1 and null bank info are passed. The bank details on the result screen
            // come from assetsData in onDataReceived.
            onBankTradeSuccess(dataObj, -1, null, volume);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    public void setResultParams(boolean holdFlag, int sellWay, String redemptionType, String shareAmount) {
        this.holdFlag = holdFlag;
        this.sellWay = sellWay;
        this.redemptionType = redemptionType;
        this.shareAmount = shareAmount;
    }

    @Override
    protected <T> void onDataReceived(T dataList) {
        // The cast assumes the data handed back is a FundMakeAppointmentV2Bean. Any other type
        // throws ClassCastException.
        FundMakeAppointmentV2Bean sub_success = (FundMakeAppointmentV2Bean) dataList;
        String apply = sub_success.getApplyDate();
        String work = sub_success.getQueryDetailConfirmTime();
        String queryDetailFoundName = sub_success.getFundName();
        String queryDetailFoundCode = sub_success.getFundCode();
        String queryDetailApplyVol = String.valueOf(sub_success.getQueryDetailApplyVol());
        String queryDetailBankAccount = sub_success.getQueryDetailBankAccount();
        String cashArrivalDate = sub_success.getCashArriveDate();
        String tip = sub_success.getDesc();
        Intent mIntent = new Intent();
        // The result screen is chosen by its class-name string, so renaming that class breaks the
        // launch without a compile error.
        mIntent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionResultActivity");
        mIntent.putExtra("APPLY", apply);
        mIntent.putExtra("WORK", work);
        mIntent.putExtra("NAME", queryDetailFoundName);
        mIntent.putExtra("CODE", queryDetailFoundCode);
        mIntent.putExtra("AMOUNT", queryDetailApplyVol);
        mIntent.putExtra("BANK", queryDetailBankAccount);
        mIntent.putExtra("CONFIRM", cashArrivalDate);
        mIntent.putExtra("DESC", tip);
        mIntent.putExtra("hold", holdFlag);
        mIntent.putExtra("sellway", sellWay);
        mIntent.putExtra("redemption_type", redemptionType);
        mIntent.putExtra("shareAmount", shareAmount);
        mIntent.putExtra("ApplyAmount", sub_success.getApplyAmount());
        // A new BankInfo copies only the bank name, card number and bank code from the asset.
        BankInfo bankInfoResult = new BankInfo();
        bankInfoResult.setBankName(assetsData.getBankName());
        bankInfoResult.setBankCardNo(assetsData.getBankCardNo());
        bankInfoResult.setBankCode(assetsData.getBankCode());
        mIntent.putExtra("result_bankinfo", bankInfoResult);
        FundLogger.warn("预约卖出基金", "FundoutName = " + queryDetailFoundName + " ,tradeType = " + redemptionType);
        // ListTips is added only when present, cast to Serializable so it can travel in the
        // intent.
        if (sub_success.getListTips() != null) {
            mIntent.putExtra("ListTips", (Serializable) sub_success.getListTips());
        }
        mIntent.putExtra("RemarkDesc", sub_success.getRemarkDesc());
        mIntent.putExtra("HelpUrl", sub_success.getHelpUrl());
        context.startActivity(mIntent);
        // The host is asked to go back only in password mode, and only if it implements
        // GoBackListener.
        if (activityMode && context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }

    }
}
