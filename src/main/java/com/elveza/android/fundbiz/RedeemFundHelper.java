/*
 * Submits a fund sale through makeRedemption, then opens the redemption result screen.
 * submitRedemption saves the amount, trade type, asset and pay way, and builds one of two
 * parameter layouts depending on tradeType. It may add the sub-account set earlier by
 * setSubAccountInfo, then queues the call on the hosting BaseActivity. onDataReceived combines the
 * reply with those fields and with the values from setResultParams. Both setters must therefore be
 * called before the reply arrives, and the saved payWay decides which recharge and
 * quick-to-cash-bag extras appear.
 */
package com.elveza.android.fundbiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundMakeRedemptionBean;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

public class RedeemFundHelper extends PurchaseHelper {

    private int tradeType;
    private boolean holdFlag;
    private double amount;
    private AssetsData assetsData;
    private int sellWay;
    /**
     * Display string passed through to the result; it is separate from the numeric amount that is
     * sent in the request.
     */
    private String shareAmount;
    private String payWay;
    private String rechargeFundName;
    /**
     * Optional; stays set across submissions until it is replaced.
     */
    private FundSubAccountInfo subAccountInfo;

    public RedeemFundHelper(Context context) {
        super(context);
    }

    /**
     * tradeType 1 and 3 share one key layout and 4 uses another. Any other value sends only
     * SubAccountNo, if applicable, and the token fields. In password mode the url must equal the
     * endpoint checked for that trade type.
     */
    public void submitRedemption(String password, int tradeType, String payWay, String mBackupsCode, double amount, AssetsData fund, String url) {
        this.amount = amount;
        this.tradeType = tradeType;
        this.assetsData = fund;
        this.payWay = payWay;
        Hashtable map = new Hashtable();
        if (tradeType == 1 || tradeType == 3) {
            // PayType is "card" only when payWay is "001", otherwise "cash". For example, "010"
            // gives PayType "cash" and IsQuickToCashBag "false", plus RechargeCashBagFundCode when
            // mBackupsCode is non-null.
            map.put("PayType", payWay.equals("001") ? "card" : "cash");
            if (!payWay.equals("001") && mBackupsCode != null) {
                map.put("RechargeCashBagFundCode", mBackupsCode);
            }
            map.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(context));
            map.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
            map.put("Vol", String.valueOf(amount));
            map.put("ShareID", fund.getShareID());
            map.put("RedemptionFlag", "0");
            // Only the makeRedemptionUrl endpoint sends the encoded password and sets
            // activityMode, which decides later whether the host is finished.
            if (url.equals(FundApiUrls.makeRedemptionUrl)) {
                password = CryptoUtil.encodePassword(password);
                map.put("Password", password);
                activityMode = true;
            } else {
                activityMode = false;
            }
            // Serialised as the string "true" only when payWay is "100".
            map.put("IsQuickToCashBag", "" + payWay.equals("100"));
            FundLogger.debug(map.keySet().toString());
        } else if (tradeType == 4) {
            map.put("FundAmount", String.valueOf(amount));
            map.put("FundCode", fund.getFundCode());
            map.put("PayWay", payWay.equals("001") ? "card" : "cash");
            if (url.equals(FundApiUrls.execIndexBagWithdrawalUrl)) {
                password = CryptoUtil.encodePassword(password);
                map.put("Pwd", password);
                activityMode = true;
            } else {
                activityMode = false;
            }
            map.put("RedemptionFlag", "0");
            map.put("ShareId", fund.getShareID());
            map.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));
            map.put("IsQuickToCashBag", "" + payWay.equals("100"));
            if (!payWay.equals("001") && mBackupsCode != null) {
                map.put("RechargeCashBagFundCode", mBackupsCode);
            }
        }
        // SubAccountNo is sent for every pay way except "010" and "100", and only if
        // setSubAccountInfo supplied a value. This check applies to all trade types.
        if (!"010".equals(payWay) && !"100".equals(payWay)) {
            if (subAccountInfo != null) {
                map.put("SubAccountNo", subAccountInfo.getSubAccountNo());
            }
        }
        TradeParamUtil.fillParamsWithToken(context, map);
        Call<BaseTradeBean<FundMakeRedemptionBean>> request = FundRetrofit.getService(FundApi.class).makeRedemption(url, map);
        // The request is sent only from a BaseActivity host. Any other Context sends nothing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(request, rxCallback);
        }
    }

    public void setSubAccountInfo(FundSubAccountInfo info) {
        this.subAccountInfo = info;
    }

    FundCallBack<BaseTradeBean<FundMakeRedemptionBean>> rxCallback = new FundCallBack<BaseTradeBean<FundMakeRedemptionBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundMakeRedemptionBean> dataObj) {
            // Passes the sold amount, with -1 and null for trade type and bank info, since the
            // bank details come from assetsData.
            onBankTradeSuccess(dataObj, -1, null, amount);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    public void setResultParams(boolean holdFlag, int sellWay, String shareAmount, String rechargeFundName) {
        this.holdFlag = holdFlag;
        this.sellWay = sellWay;
        this.shareAmount = shareAmount;
        this.rechargeFundName = rechargeFundName;
    }

    @Override
    protected <T> void onDataReceived(T dataList) {
        // assetsData and payWay come from the last submitRedemption call, so onDataReceived needs
        // a prior submit.
        FundMakeRedemptionBean sub_success = (FundMakeRedemptionBean) dataList;
        Intent mIntent = new Intent();
        mIntent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionResultActivity");
        mIntent.putExtra("business_module", tradeType);
        mIntent.putExtra("hold", holdFlag);
        mIntent.putExtra("CODE", assetsData.getFundCode());
        mIntent.putExtra("ApplyTime", sub_success.getApplyTime());
        mIntent.putExtra("AcceptMarkText", sub_success.getAcceptMarkText());
        mIntent.putExtra("ConfirmDate", sub_success.getConfirmDate());
        mIntent.putExtra("ConfirmMarkText", sub_success.getConfirmMarkText());
        // The recharge confirmation date and text are added only for pay way "010".
        if (payWay.equals("010")) {
            mIntent.putExtra("ConfirmDateForRecharge", sub_success.getConfirmDateForRecharge());
            mIntent.putExtra("ConfirmMarkTextForRecharge", sub_success.getConfirmMarkTextForRecharge());
        }
        mIntent.putExtra("VisualableDate", sub_success.getVisualableDate());
        mIntent.putExtra("VisualableMarkText", sub_success.getVisualableMarkText());
        mIntent.putExtra("PayType", payWay);
        mIntent.putExtra("isQuickToCashBag", payWay.equals("100"));
        // Serial numbers and business type are added only when the reply carries jump parameters.
        if (sub_success.getJumpParams() != null) {
            mIntent.putExtra("appsheetserialno", sub_success.getJumpParams().getBusinAppSheetNo());
            mIntent.putExtra("serialNo", sub_success.getJumpParams().getBusinSerialNo());
            mIntent.putExtra("btype", sub_success.getJumpParams().getBusinessType());
        }
        mIntent.putExtra("sellway", sellWay);
        // redemption_type repeats payWay, the same value sent as PayType above.
        mIntent.putExtra("redemption_type", payWay);
        mIntent.putExtra("shareAmount", shareAmount);
        mIntent.putExtra("ApplyAmount", sub_success.getApplyAmount());
        BankInfo bankInfoResult = new BankInfo();
        bankInfoResult.setBankName(assetsData.getBankName());
        bankInfoResult.setBankCardNo(assetsData.getBankCardNo());
        bankInfoResult.setBankCode(assetsData.getBankCode());
        mIntent.putExtra("result_bankinfo", bankInfoResult);
        // The recharge fund name is shown only for pay ways other than "001", and only when
        // setResultParams supplied it.
        if (!payWay.equals("001") && rechargeFundName != null) {
            mIntent.putExtra("RechargeCashBagFundName", rechargeFundName);
        }
        mIntent.putExtra("NAME", assetsData.getFundName());
        FundLogger.warn("卖出基金", " 卖出基金 = " + assetsData.getFundName() + "充值基金 = " + rechargeFundName + " ,tradeType = " + payWay);
        if (sub_success.getListTips() != null) {
            mIntent.putExtra("ListTips", (Serializable) sub_success.getListTips());
        }
        mIntent.putExtra("RemarkDesc", sub_success.getRemarkDesc());
        mIntent.putExtra("HelpUrl", sub_success.getHelpUrl());
        // A new FundSubAccountInfo copies only the number, name and open flag.
        if (subAccountInfo != null) {
            FundSubAccountInfo info = new FundSubAccountInfo();
            info.setSubAccountNo(subAccountInfo.getSubAccountNo());
            info.setSubAccountName(subAccountInfo.getSubAccountName());
            info.setOpenFlag(subAccountInfo.getOpenFlag());
            mIntent.putExtra("subaccount_info", info);
        }
        context.startActivity(mIntent);
        // In password mode the host is closed. The cast requires the context to be an Activity, or
        // it throws ClassCastException.
        if (activityMode) {
            ((Activity) context).finish();
        }
    }
}
