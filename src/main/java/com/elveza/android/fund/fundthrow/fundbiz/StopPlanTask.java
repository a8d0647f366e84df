/*
 * Ends a recurring plan for good, then opens the shared result screen with the "计划已终止" message.
 * stop stores the plan and sends its business serial number with the user's Uid. The password is
 * sent only when the URL is FundApiUrls.stopRationPlanUrl, and that choice also sets activityMode.
 * The call goes through the hosting BaseActivity. On success, onSimpleSuccess leads to
 * onDataReceived, which fills the result Intent from the stored plan and the response, and also
 * passes the plan's State.
 */
package com.elveza.android.fund.fundthrow.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.activity.FundThrowCreateResultActivity;
import com.elveza.android.fund.fundthrow.retrofit.RationPlanApi;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundStopRationPlanBean;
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
 * 终止任务
 */
public class StopPlanTask extends PurchaseHelper {

    /**
     * Saved by stop for onDataReceived, which reads the plan's fund, bank, card and state from it.
     */
    private InvestmentPlanDetail plan;

    public StopPlanTask(Context context) {
        super(context);
    }

    /**
     * plan and submitUrl must both be non-null, since the serial number is read and equals is
     * called on the URL.
     */
    public void stop(InvestmentPlanDetail plan, String pw, String submitUrl) {
        this.plan = plan;
        Hashtable<String, String> ht = new Hashtable<String, String>();
        ht.put("businSerialNo", plan.BusinSerialNo);
        ht.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));

        // Only FundApiUrls.stopRationPlanUrl sends the password and makes the current screen close
        // after success.
        if (submitUrl.equals(FundApiUrls.stopRationPlanUrl)) {
            ht.put("PassWord", pw);
            activityMode = true;
        } else {
            activityMode = false;
        }
        // The shared trade parameters are added once the plan fields are all in the table.
        TradeParamUtil.fillParams(context, ht);

        Call<BaseTradeBean<FundStopRationPlanBean>> call = FundRetrofit.getService
                (RationPlanApi.class).stopRationPlan(submitUrl, ht);

        // The request is queued only on a BaseActivity; otherwise no callback ever runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callback);
        }
    }

    FundCallBack<BaseTradeBean<FundStopRationPlanBean>> callback = new FundCallBack<BaseTradeBean<FundStopRationPlanBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundStopRationPlanBean> data) {
            onSimpleSuccess(data);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };


    @Override
    protected <T> void onDataReceived(T response) {
        FundStopRationPlanBean bean = (FundStopRationPlanBean) response;
        Intent intent = new Intent(context, FundThrowCreateResultActivity.class);
        intent.putExtra("ft_NAME", plan.FundName);
        intent.putExtra("fundcode", plan.FundCode);
        intent.putExtra("ft_APPLY_time", bean.getApplyTime());
        // The period type name and period name are joined directly into one display string.
        intent.putExtra("ft_pay_type_day_text", bean.getPeriodTypeName() +
                bean.getPeriodName());
        intent.putExtra("ft_AMOUNT", bean.getAmountOrVol());
        intent.putExtra("BANK_CODE", plan.BankCode);
        intent.putExtra("key_bank_card", plan.ReletiveBank);
        intent.putExtra("ft_ALERT", bean.getRationReminder());
        intent.putExtra("ft_result", "计划已终止");
        // The state is the plan's State as stored when stop was called, not a value from the
        // response.
        intent.putExtra("state", plan.State);
        context.startActivity(intent);
        if (activityMode) {
            finishActivity();
        }
    }
}
