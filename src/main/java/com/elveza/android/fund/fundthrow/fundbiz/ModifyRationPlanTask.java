/*
 * Changes an existing recurring plan, identified by its business serial number, and shows the
 * result screen. The submit URL decides two things: whether the password is sent and whether the
 * current screen closes afterwards. The request is queued on the hosting BaseActivity. On success
 * the callback calls onBankTradeSuccess without plan details. The parsed bean then reaches
 * onDataReceived, which builds the result Intent from response fields plus the pay-day text, card
 * number and bank code that setPlanInfo stored.
 */
package com.elveza.android.fund.fundthrow.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundthrow.activity.FundThrowCreateResultActivity;
import com.elveza.android.fund.fundthrow.retrofit.RationPlanApi;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundModifyRationPlanBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改定投
 */
public class ModifyRationPlanTask extends PurchaseHelper {

    /**
     * Stored so the success callback passes the amount that was actually submitted.
     */
    private double amount;

    // 定投付款日文字、银行卡号、银行代码
    private String payTypeDayText, bankCardNo, bankCode;

    public ModifyRationPlanTask(Context context) {
        super(context);
    }

    public void submit(double amount, String businSerialNo, String password, String period,
                       String periodType, String submitUrl) {
        this.amount = amount;
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("AmountOrVol", String.valueOf(amount));
        ht.put("BusinSerialNo", businSerialNo);
        // A change never takes effect on the current day; this flag is always sent as "false".
        ht.put("IsCurrDayEffect", "false");

        // submitUrl must not be null, since equals is called on it. Only
        // FundApiUrls.modifyRationPlanUrl sends the password and sets activityMode. Any other URL
        // sends no password and leaves the screen open after success.
        if (submitUrl
                .equals(FundApiUrls.modifyRationPlanUrl)) {
            ht.put("PassWord", password);
            activityMode = true;
        } else {
            activityMode = false;
        }
        ht.put("Period", period);
        ht.put("PeriodType", periodType);
        // The user's customer number goes under the Uid key here, not under CustomerNo as in a new
        // plan.
        ht.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));
        // Shared trade parameters are added only after all plan fields are in place.
        TradeParamUtil.fillParams(context, ht);

        Call<BaseTradeBean<FundModifyRationPlanBean>> call = FundRetrofit.getService
                (RationPlanApi.class).modifyRationPlan(submitUrl, ht);

        // With a Context that is not a BaseActivity, the call is never queued and no callback
        // runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callback);
        }
    }

    FundCallBack<BaseTradeBean<FundModifyRationPlanBean>> callback = new FundCallBack<BaseTradeBean<FundModifyRationPlanBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundModifyRationPlanBean> data) {
            // 修改无 planInfo 字段传 null & -1
            onBankTradeSuccess(data, -1, null, amount);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    /**
     * These three values come only from the caller, since the modify response does not carry them.
     * Call this before the response arrives, or the extras are null.
     */
    public void setPlanInfo(String payTypeDayText, String bankCardNo, String bankCode) {
        this.payTypeDayText = payTypeDayText;
        this.bankCardNo = bankCardNo;
        this.bankCode = bankCode;
    }

    @Override
    protected <T> void onDataReceived(T response) {
        FundModifyRationPlanBean bean = (FundModifyRationPlanBean) response;
        // Only indices 0, 2, 3 and 6 of this array are read below.
        String[] s = {bean.getApplyTime(), bean.getApplyWorkDay(),
                bean.getRationReminder(), bean.getFundName(),
                bean.getPeriodTypeName(), bean.getPeriodName(),
                bean.getAmountOrVol()};
        // Unlike a new plan, no fund, today-pay or pay-state extras are sent.
        Intent intent = new Intent(context, FundThrowCreateResultActivity.class);
        intent.putExtra("ft_APPLY_time", s[0]);
        intent.putExtra("ft_NAME", s[3]);
        intent.putExtra("ft_AMOUNT", s[6]);
        intent.putExtra("ft_pay_type_day_text", payTypeDayText);
        intent.putExtra("key_bank_card", bankCardNo);
        intent.putExtra("BANK_CODE", bankCode);
        intent.putExtra("ft_ALERT", s[2]);
        intent.putExtra("ft_result", "计划修改成功");
        context.startActivity(intent);
        // activityMode was set by submit from the URL it used.
        if (activityMode) {
            finishActivity();
        }
    }
}
