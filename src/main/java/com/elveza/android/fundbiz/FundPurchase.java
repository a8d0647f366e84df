/*
 * Builds and sends fund purchase requests and handles their outcome. Callers first store the bank,
 * fund, pay-way and sub-account details with setPurchaseInfo and setSubAccount. They then call
 * submitPurchase, submitPurchaseFull or submitPaymentVerify, which each store the trade values in
 * fields and post a form to the given url through the host BaseActivity. One shared callback reads
 * the reply and, based on those stored fields, opens a follow-up trade page, shows a low-balance
 * dialog or opens a result page chosen by payWay. The current screen is then closed.
 */
package com.elveza.android.fundbiz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.bean.FundSubAccountListBean;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBasePayDetailActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.extra.EmptyBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundPayDetailBean;
import com.elveza.android.fund.retrofit.bean.UnifiedBuyFund;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.fingerprint.FingerprintSettings;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.Hashtable;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

public class FundPurchase extends PurchaseHelper {
    double amount;
    double couponValue;
    /**
     * Only forwarded to the result and trade pages as "fundbuytype"; this class never branches on
     * it.
     */
    private boolean fundBuyType;
    private BaseBankInfo bankInfo;
    private Fund fund;
    private String payment;
    private String traceId;
    private String tradeFlow;
    private String fundCode = "";
    /**
     * Selects the result screen in openResultPage: 1 opens the purchase result page, 2 the cash
     * recharge result page, and any other value is replaced by 1 or 2 according to the fund code.
     */
    private int payWay;
    private boolean multCashRecharge = false;
    private FundSubAccountListBean subAccount; //子账户

    public FundPurchase(Context context) {
        super(context);
    }

    /**
     * Convenience form of submitPurchaseFull with no amount list and the multi-recharge flag off,
     * so the single Amount is always sent.
     */
    public void submitPurchase(String couponsType, String couponsId, String bankAccountNo, String fundCode,
                               double amount, String chargeType, String password, String payment, String traceId,
                               String tradeFlow, String url) {
        this.submitPurchaseFull(couponsType, couponsId, bankAccountNo, fundCode, amount, null, chargeType, password,
                payment, traceId, false, tradeFlow, url);
    }

    /**
     * Fields are written before the request is built because the asynchronous callback later reads
     * them to fill the result or trade page. Hashtable rejects null values, so most entries are
     * defaulted to empty strings; UserId, BankAccountNo and TraceID are put as given and must be
     * non-null.
     */
    public void submitPurchaseFull(String couponsType, String couponsId, String bankAccountNo, String fundCode,
                                   double amount, String amountList, String chargeType, String password, String payment, String traceId,
                                   boolean multiRechageCash, String tradeFlow, String url) {
        this.fundCode = fundCode;
        this.payment = payment;
        this.amount = amount;
        this.multCashRecharge = multiRechageCash;
        this.tradeFlow = tradeFlow;
        this.traceId = traceId;
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("CouponsType", couponsType == null ? "" : couponsType);
        param.put("CouponsId", couponsId == null ? "" : couponsId);
        param.put("UserId", customerNo);
        param.put("BankAccountNo", bankAccountNo);
        param.put("FundCode", fundCode == null ? "" : fundCode);
        // AmountList replaces Amount only when a list is given and the multi flag is set;
        // otherwise Amount is sent, e.g. 100 becomes "100.0" through String.valueOf.
        if (!TextUtils.isEmpty(amountList) && multiRechageCash) {
            param.put("AmountList", amountList == null ? "" : amountList);
        } else {
            param.put("Amount", String.valueOf(amount));
        }
        param.put("ChargeType", chargeType == null ? "" : chargeType);
        // An empty or null password leaves the Password key out of the form entirely.
        if (!TextUtils.isEmpty(password)) {
            param.put("Password", password);
        }
        // bankInfo comes from setPurchaseInfo, so these flags are only sent if that was called
        // first.
        if (bankInfo != null) {
            if (bankInfo.isPayPlus()) {
                param.put("ispayplus", "1");
            }
            if (!TextUtils.isEmpty(bankInfo.getBankCode())) {
                // The string concatenation turns the boolean into "true" or "false".
                param.put("InstalledApp", "" + BankList.isBocPayInstalled(context, bankInfo.getBankCode()));
            }
        }
        param.put("PayWay", payment == null ? "" : payment);
        param.put("TraceID", traceId);
        param.put("TradeFlow", tradeFlow == null ? "" : tradeFlow);
        // SubAccountNo is only added when setSubAccount supplied an account with a non-empty
        // number.
        if (null != subAccount && !TextUtils.isEmpty(subAccount.getSubAccountNo())) {
            param.put("SubAccountNo", subAccount.getSubAccountNo());
        }
        // Shared trade parameters are added to the same table after the purchase fields, just
        // before the Retrofit call is created.
        TradeParamUtil.fillParams(context, param);
        Call<BaseTradeBean<UnifiedBuyFund>> request = FundRetrofit.getService(FundApi.class).unifiedBuyFund(url, param);
        // The call is only handed to the activity when the context is a BaseActivity; for any
        // other context it is built but not passed on here.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(request, callback);
        }
    }

    /**
     * Shared by both submit methods, so the initial purchase and the payment verification reply
     * take the same routing.
     */
    FundCallBack<BaseTradeBean<UnifiedBuyFund>> callback = new FundCallBack<BaseTradeBean<UnifiedBuyFund>>() {

        @Override
        public void onSuccess(BaseTradeBean<UnifiedBuyFund> fundBuyHK) {
            FundLogger.debug("FundPurchase", "onSuccess:" + fundBuyHK);
            // The loading indicator is cleared before any routing, for both success and failure
            // replies.
            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }
            if (fundBuyHK.isSuccess()) {
                // On success the fingerprint lock is disabled, the trade request may relock it,
                // and the chosen pay type and bank are saved for next time.
                FingerprintSettings.disableFingerprintLock(context);
                getTradeRequest().lockFingerprintIfRecorded();
                PurchasePayTypeDialog.saveLastPayType(payWay, bankInfo);
                UnifiedBuyFund.SubscriptioResultBean subscriptioResultBean = fundBuyHK.getData().getSubscriptioResult();

                // Branch order matters: a required next step wins first. Otherwise the low-balance
                // dialog is shown only when the previous screen is not a pay-detail screen and the
                // result reports insufficient funds. Every other success opens the result page.
                if (fundBuyHK.getData().isNeedNextStep()) {
                    openTradePage(fundBuyHK.getData());
                } else if (!isFromPayDetail() && subscriptioResultBean != null && !subscriptioResultBean.isFundsSufficient()) {
                    // 余额不足时提示
                    Dialog dialog = buildInsufficientBalanceDialog();
                    // If the hosting activity listens for cancel, cancelling the dialog is
                    // reported to it.
                    if (context instanceof DialogInterface.OnCancelListener) {
                        dialog.setOnCancelListener((DialogInterface.OnCancelListener) context);
                    }
                    getDialogHelper().showDialog(dialog);
                } else {
                    openResultPage(subscriptioResultBean);
                }
            } else {
                // A reply that is not successful never reaches the routing above and only shows
                // the server's trade error.
                showTradeError(fundBuyHK);
            }
        }

        @Override
        public void onError(Response call, Throwable throwable) {
            // A failed call shows a network error, hides the loading state and prints the stack
            // trace; nothing else is retried.
            showNetworkError();

            if (loadingListener != null) {
                loadingListener.onLoadingChanged(false);
            }

            FundLogger.debug("FundPurchase", "onError");
            throwable.printStackTrace();
        }
    };

    /**
     * Sends the verification step of a started purchase to the same unified buy endpoint, carrying
     * the sheet serial number, the verify code and the bank app's pay result. The serial number is
     * sent as both AppSheetSerialNo and ContextId. TradeFlow is put without a default and must be
     * non-null.
     */
    public void submitPaymentVerify(String fundCode, String payWay, double amount, boolean multiRechageCash,
                                    String tradeFlow, String appSheetSerialNo, String verifyCode, String traceId,
                                    String bankAppPayResult, boolean bCancelPay, String url) {
        // The field keeps the full code list while only the local copy is trimmed, e.g.
        // "000001,000002" is stored whole but "000001" is sent.
        this.fundCode = fundCode;
        // 多个基金代码时只取第一个
        if (fundCode != null && fundCode.contains(",")) {
            fundCode = fundCode.split(",")[0];
        }
        this.payment = payWay;
        this.amount = amount;
        this.multCashRecharge = multiRechageCash;
        this.tradeFlow = tradeFlow;
        this.traceId = traceId;
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);
        Hashtable<String, String> param = new Hashtable<String, String>();
        param.put("UserId", customerNo);
        param.put("TradeFlow", tradeFlow);
        param.put("AppSheetSerialNo", appSheetSerialNo == null ? "" : appSheetSerialNo);
        param.put("ContextId", appSheetSerialNo == null ? "" : appSheetSerialNo);
        param.put("TraceId", traceId == null ? "" : traceId);
        param.put("VerifyCode", verifyCode == null ? "" : verifyCode);
        // Sent as the text "true" or "false".
        param.put("CancelPay", bCancelPay + "");
        param.put("FundCode", fundCode == null ? "" : fundCode);
        param.put("BankAppPayResult", bankAppPayResult == null ? "" : bankAppPayResult);
        TradeParamUtil.fillParams(context, param);
        Call<BaseTradeBean<UnifiedBuyFund>> request = FundRetrofit.getService(FundApi.class).unifiedBuyFund(url, param);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(request, callback);
        }
    }

    /**
     * Must be called before submitting, since both the request form and the callback's page
     * routing read these fields.
     */
    public void setPurchaseInfo(BaseBankInfo bankInfo, Fund fund, boolean fundBuyType, double couponValue, int payWay) {
        this.bankInfo = bankInfo;
        this.fund = fund;
        this.fundBuyType = fundBuyType;
        this.couponValue = couponValue;
        this.payWay = payWay;
    }

    public boolean isFromPayDetail() {
        // Looks at the second-to-last entry of ActivityStack.activities, which requires at least
        // two activities on the stack.
        int index = ActivityStack.activities.size() - 2;
        if (ActivityStack.activities.get(index) instanceof FundBasePayDetailActivity) {
            return true;
        }
        return false;
    }

    /**
     * Clicking the button dismisses the dialog, posts an EmptyBean on the default EventBus so
     * subscribers can react, then closes the current activity.
     */
    private Dialog buildInsufficientBalanceDialog() {
        return getDialogHelper().createDialog(null, "该银行卡余额不足,请尝试用其他支付/转入方式完成交易", "知道了",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDialogHelper().dismissCurrentDialog();
                        EventBus.getDefault().post(new EmptyBean());
                        finishActivity();
                    }
                });
    }

    /**
     * Read both when building the purchase form and when filling the purchase result page.
     */
    public void setSubAccount(FundSubAccountListBean subAccount) {
        this.subAccount = subAccount;
    }

    /**
     * Each branch builds a fresh Intent, starts the activity named by class string and then
     * finishes the current screen.
     */
    private void openResultPage(UnifiedBuyFund.SubscriptioResultBean subscriptioResultBean) {
        if (payWay == 1) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseResultActivity");
            // When no Fund was set, one is built from the reply's code and name and kept in the
            // field.
            if (fund == null) {
                fund = new Fund();
                fund.setmFundCode(subscriptioResultBean.getFundCode());
                fund.setmFundName(subscriptioResultBean.getFundName());
            }
            intent.putExtra("fund", fund);
            int isHK = 0;
            // A missing or non-numeric IsHongKong value leaves isHK at 0.
            try {
                isHK = Integer.parseInt(subscriptioResultBean.getIsHongKong());
            } catch (NumberFormatException e) {
            }
            intent.putExtra("isHK", isHK);
            intent.putExtra("CODE", fundCode);
            intent.putExtra("NAME", subscriptioResultBean.getFundName());
            intent.putExtra("AMOUNT", subscriptioResultBean.getApplyAmount());
            intent.putExtra("WORK", subscriptioResultBean.getApplyWorkDay());
            intent.putExtra("CONFIRM", subscriptioResultBean.getExceptConfirmTime());
            intent.putExtra("STATE", String.valueOf(subscriptioResultBean.getStatus()));
            intent.putExtra("APPLY", subscriptioResultBean.getApplyTime());
            intent.putExtra("DESC", subscriptioResultBean.getDesc());
            intent.putExtra("REMARK", subscriptioResultBean.getReMark());
            intent.putExtra("CHARGE_STATE", subscriptioResultBean.getChargeState());
            intent.putExtra("serialNo", subscriptioResultBean.getAppSheetSerialNo());
            intent.putExtra("btype", subscriptioResultBean.getBtype());
            intent.putExtra("PROFIT", subscriptioResultBean.getProfitTime());
            intent.putExtra("ListTip", (Serializable) subscriptioResultBean.getListTips());
            intent.putExtra("RemarkDesc", subscriptioResultBean.getRemarkDesc());
            intent.putExtra("HelpUrl", subscriptioResultBean.getHelpUrl());
            // A new BankInfo is always sent, even empty when no bank was set, so the result page
            // never receives a null extra.
            BankInfo bankInfo = new BankInfo();
            if (this.bankInfo != null) {
                bankInfo.setAccountNo(this.bankInfo.getAccountNo());
                bankInfo.setBankName(this.bankInfo.getBankName());
                bankInfo.setBankCardNo(this.bankInfo.getBankCardNo());
                bankInfo.setBankCode(this.bankInfo.getBankCode());
                bankInfo.setEnableChannelTips(this.bankInfo.isEnableChannelTips());
                bankInfo.setChannelTips(this.bankInfo.getChannelTips());
                bankInfo.setPayPlus(this.bankInfo.isPayPlus());
            }
            intent.putExtra("result_bankinfo", bankInfo);
            intent.putExtra("fundbuytype", fundBuyType);
            // The flag is true only when the stored payment string equals "800".
            intent.putExtra("isFundBuyForHQB", payment != null && payment.equals("800"));
            intent.putExtra("fundcouponvalue", couponValue);
            // The sub-account extra is added only when one was set.
            if (null != subAccount){
                FundSubAccountInfo accountInfo = new FundSubAccountInfo();
                accountInfo.setSubAccountNo(subAccount.getSubAccountNo());
                accountInfo.setSubAccountName(subAccount.getSubAccountName());
                accountInfo.setOpenFlag(subAccount.getOpenFlag());
                intent.putExtra("subaccount_info",accountInfo);
            }
            context.startActivity(intent);
            finishActivity();
        } else if (payWay == 2) {
            Intent intent = new Intent();
            intent.setClassName(context,
                    "com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeResultActivity");
            intent.putExtra("result", subscriptioResultBean);
            // Only name, card number and code are copied for this page, fewer fields than the
            // purchase result copies.
            BankInfo bankInfo = new BankInfo();
            if (this.bankInfo != null) {
                bankInfo.setBankName(this.bankInfo.getBankName());
                bankInfo.setBankCardNo(this.bankInfo.getBankCardNo());
                bankInfo.setBankCode(this.bankInfo.getBankCode());
            }
            intent.putExtra("result_bankinfo", bankInfo);
            intent.putExtra("fundcouponvalue", couponValue);
            intent.putExtra("isCashMultRecharge", multCashRecharge);
            context.startActivity(intent);
            finishActivity();
        } else {
            // 未指定支付方式时按基金代码决定结果页
            if (FundTypeChecker.getInstance().isThirdSegmentHUser(context, subscriptioResultBean.getFundCode())) {
                // The stored payWay is overwritten here, so later calls on this object keep the
                // new value.
                this.payWay = 2;
            } else {
                this.payWay = 1;
            }
            // The recursion runs once, because payWay is now 1 or 2 and one of the branches above
            // handles it.
            openResultPage(subscriptioResultBean);
        }
    }

    /**
     * Packs every stored trade value into a FundPayDetailBean so the trade page can carry on the
     * purchase; the values come from the last submit call and setPurchaseInfo.
     */
    private void openTradePage(UnifiedBuyFund unifiedBuyFund) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseTradeActivity");
        intent.putExtra("fund", fund);
        intent.putExtra("UnifiedFund", unifiedBuyFund);
        FundPayDetailBean trade = new FundPayDetailBean();
        trade.setFundCode(fundCode);
        trade.setAmount(amount);
        trade.setCouponValue(couponValue);
        trade.setTraceId(traceId);
        trade.setTradeFlow(tradeFlow);
        trade.setBaseBankInfo(bankInfo);
        trade.setPayment(payment);
        trade.setFundBuyType(fundBuyType);// 记录买入类型
        trade.setMultCashRecharge(multCashRecharge);
        trade.setPayway(payWay);
        intent.putExtra("paytrade", trade);
        // The current screen is finished right after launching the trade page.
        context.startActivity(intent);
        finishActivity();
    }
}
