/*
 * Pauses a recurring plan, then opens the shared result screen with the "计划已暂停" message. pause
 * stores the plan and sends its business serial number with the user's Uid. The password is sent
 * only when the URL is FundApiUrls.pauseRationPlanUrl, and that same choice sets activityMode. The
 * request goes through the hosting BaseActivity. On success, onSimpleSuccess leads to
 * onDataReceived. That method logs a click event, then fills the result Intent from both the
 * stored plan and the response.
 */
package com.elveza.android.fund.fundthrow.fundbiz;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.activity.FundThrowCreateResultActivity;
import com.elveza.android.fund.fundthrow.retrofit.RationPlanApi;
import com.elveza.android.fund.fundthrow.retrofit.bean.FundPauseRationPlanBean;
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
 * 暂停任务
 */
public class PausePlanTask extends PurchaseHelper {

    /**
     * Kept from pause so onDataReceived can read the fund, bank and card of the plan that was
     * paused.
     */
    private InvestmentPlanDetail plan;

    public PausePlanTask(Context context) {
        super(context);
    }

    /**
     * plan must not be null, since its BusinSerialNo is read at once. submitUrl must not be null
     * either, because equals is called on it.
     */
    public void pause(InvestmentPlanDetail plan, String pw, String submitUrl) {
        this.plan = plan;
        Hashtable<String, String> ht = new Hashtable<String, String>();
        // The serial-number key is spelled businSerialNo here, unlike the BusinSerialNo key used
        // when modifying a plan.
        ht.put("businSerialNo", plan.BusinSerialNo);
        ht.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(context));

        // The password is sent, and the screen is later closed, only for
        // FundApiUrls.pauseRationPlanUrl.
        if (submitUrl.equals(FundApiUrls.pauseRationPlanUrl)) {
            ht.put("PassWord", pw);
            activityMode = true;
        } else {
            activityMode = false;
        }
        TradeParamUtil.fillParams(context, ht);

        Call<BaseTradeBean<FundPauseRationPlanBean>> call = FundRetrofit.getService
                (RationPlanApi.class).pauseRationPlan(submitUrl, ht);

        // The call is queued only when the Context is a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addRequest(call, callback);
        }
    }

    FundCallBack<BaseTradeBean<FundPauseRationPlanBean>> callback = new FundCallBack<BaseTradeBean<FundPauseRationPlanBean>>() {
        @Override
        public void onSuccess(BaseTradeBean<FundPauseRationPlanBean> data) {
            onSimpleSuccess(data);
        }

        @Override
        public void onError(Response call, Throwable t) {
            onRequestError(t);
        }
    };

    @Override
    protected <T> void onDataReceived(T response) {
        // The event is logged before the result screen starts, once per successful pause.
        EventLogger.logClick(context, "jjdt.pause.confirm");
        FundPauseRationPlanBean bean = (FundPauseRationPlanBean) response;
        Intent intent = new Intent(context, FundThrowCreateResultActivity.class);
        intent.putExtra("ft_NAME", plan.FundName);
        intent.putExtra("fundcode", plan.FundCode);
        intent.putExtra("ft_APPLY_time", bean.getApplyTime());
        // The period type name and period name are joined with no separator into a single display
        // string.
        intent.putExtra("ft_pay_type_day_text", bean.getPeriodTypeName() +
                bean.getPeriodName());
        intent.putExtra("ft_AMOUNT", bean.getAmountOrVol());
        intent.putExtra("BANK_CODE", plan.BankCode);
        intent.putExtra("key_bank_card", plan.ReletiveBank);
        intent.putExtra("ft_ALERT", bean.getRationReminder());
        intent.putExtra("ft_result", "计划已暂停");
        // Only the pause result passes the whole plan object on to the result screen.
        intent.putExtra("ft_plan", plan);
        context.startActivity(intent);
        if (activityMode) {
            finishActivity();
        }
    }
}
