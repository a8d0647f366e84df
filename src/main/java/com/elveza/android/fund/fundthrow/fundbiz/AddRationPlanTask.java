/*
 * Creates a new recurring fund-investment plan and then opens the result screen. The caller should
 * first call setPlanInfo to store display data that the server does not return, then call submit.
 * submit builds the request table, adds the shared trade parameters and queues the call on the
 * hosting BaseActivity. On success the callback hands the response to
 * PurchaseHelper.onBankTradeSuccess, using the stored plan index, bank info and amount. The parsed
 * bean then reaches onDataReceived, which copies chosen fields into an Intent for
 * FundThrowCreateResultActivity.
 */
package com.elveza.android.fund.fundthrow.fundbiz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.fundthrow.activity.FundThrowCreateResultActivity;
import com.elveza.android.fund.fundthrow.retrofit.RationPlanApi;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundAddRationPlanBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新建定投
 */
public class AddRationPlanTask extends PurchaseHelper {

    /**
     * Kept from the latest submit so the success callback can pass the same amount on to
     * onBankTradeSuccess.
     */
    private double amount;
    /**
     * planIndex, bankInfo and fund are set only by setPlanInfo. If it was not called, the success
     * path gets 0, null and null.
     */
    private int planIndex;
    private BankInfo bankInfo;
    private Fund fund;
    /**
     * These start as empty strings, not null, so the result screen gets "" when setPlanInfo was
     * skipped.
     */
    private String payTypeDayText = "";
    private String bankCode = "";

    public AddRationPlanTask(Context context) {
        super(context);
    }

    public void submit(double amount, String bankAccountNo, String fundCode, boolean isCurrWorkDayEffect, String
            password, String period, String periodType, String payType, String traceID, String submitUrl) {
        this.amount = amount;

        // One customer number fills both the CustomerNo and UserId keys.
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(context);

        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("AmountOrVol", String.valueOf(amount));
        ht.put("BankAccountNo", bankAccountNo); // 银行账户
        ht.put("CustomerNo", customerNo);
        ht.put("UserId", customerNo);
        ht.put("DingTouRemark", "");
        ht.put("FundCode", fundCode);
        // Concatenation sends the boolean as the text "true" or "false".
        ht.put("IsCurrWorkDayEffect", "" + isCurrWorkDayEffect);
        // For a null or empty password the Password key is left out of the table, not sent empty.
        if (!TextUtils.isEmpty(password))
            ht.put("Password", password);
        ht.put("Period", period);
        ht.put("PeriodType", periodType);
        ht.put("PayType", payType);
        ht.put("TraceID", traceID);

        // This runs after every plan field is in the table, so the shared trade parameters join
        // the full set.
        TradeParamUtil.fillParams(context, ht);

        Call<BaseTradeBean<FundAddRationPlanBean>> call = FundRetrofit.getService
                (RationPlanApi.class).addRationPlan(submitUrl, ht);

        // The call is queued only through a BaseActivity. With any other Context it is built but
        // never sent, and neither callback runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callback);
        }
    }

    FundCallBack<BaseTradeBean<FundAddRationPlanBean>> callback = new FundCallBack<BaseTradeBean<FundAddRationPlanBean>>() {


        @Override
        public void onSuccess(BaseTradeBean<FundAddRationPlanBean> data) {
            // planIndex and bankInfo are read when the response arrives, not when submit runs, so
            // a setPlanInfo call made after submit still takes effect.
            onBankTradeSuccess(data, planIndex, bankInfo, amount);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    @Override
    protected <T> void onDataReceived(T response) {
        FundAddRationPlanBean bean = (FundAddRationPlanBean) response;
        // The response fields are gathered by position. Below, only indices 1, 3, 4, 7, 10, 13, 14
        // and 15 are read, so reordering this list changes which value each extra gets.
        String[] s = {bean.getOpenTime(), bean.getApplyTime(),
                bean.getApplyWorkDay(),
                String.valueOf(bean.isIsTodayApply()), bean.getFundName(),
                bean.getPeriodTypeName(), bean.getPeriodName(),
                bean.getAmountOrVol(), bean.getRemark(),
                bean.getDescription(), bean.getRationReminder(),
                bean.getOpenTime(), bean.getNextWorkDate(),
                String.valueOf(bean.getPayState()), bean.getPayStateTip(),
                bean.getReletiveBank()};

        Intent intent = new Intent(context, FundThrowCreateResultActivity.class);
        intent.putExtra("fund", fund);
        intent.putExtra("ft_APPLY_time", s[1]);
        intent.putExtra("ft_NAME", s[4]);
        intent.putExtra("ft_AMOUNT", s[7]);
        intent.putExtra("ft_ALERT", s[10]);
        intent.putExtra("ft_pay_type_day_text", payTypeDayText);
        intent.putExtra("key_bank_card", s[15]);
        intent.putExtra("BANK_CODE", bankCode);
        intent.putExtra("ft_result", "计划设置成功");
        // The today-pay extra is added only for "true". Otherwise it is absent and the result
        // screen falls back to its own default.
        if (s[3] != null && s[3].equals("true")) {
            intent.putExtra("ft_today_pay", true);
        }
        intent.putExtra("ft_STATE", s[13]);
        intent.putExtra("ft_pay_state_tip", s[14]);
        context.startActivity(intent);

        // Closing the current screen happens only after the result screen has been started.
        if (activityMode) {
            finishActivity();
        }
    }

    /**
     * Stores the values that onDataReceived and the success callback need. Call it before the
     * response arrives.
     */
    public void setPlanInfo(BankInfo bankInfo, int planIndex, Fund fund, String payTypeDayText, String bankCode) {
        this.bankInfo = bankInfo;
        this.planIndex = planIndex;
        this.fund = fund;
        this.payTypeDayText = payTypeDayText;
        this.bankCode = bankCode;
    }

}
