/*
 * Password confirmation screen that stops an investment plan. The plan comes from the "plan"
 * extra, and its fund name and amount in 元 are shown by the base password screen. sendRequest2
 * hands the plan and the encrypted password to StopPlanTask with the stop URL. Cancel is not
 * overridden, so it follows the base behaviour.
 */
package com.elveza.android.fund.fundthrow.activity;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.fundbiz.StopPlanTask;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

public class FundThrowTerminatePwdActivity extends FundBasePasswordActivity
        implements PurchaseHelper.LoadingCallback {
    private StopPlanTask terminateBiz;

    private InvestmentPlanDetail planDetail;

    public FundThrowTerminatePwdActivity() {
        // Built before onCreate, with this activity as its callback.
        terminateBiz = new StopPlanTask(this);
    }

    @Override
    protected void getIntentData() {
        // The name and sum getters dereference this field, so the "plan" extra must be present.
        planDetail = getIntent()
                .getParcelableExtra("plan");
    }

    @Override
    protected String getNameText() {
        return planDetail.FundName;
    }

    @Override
    protected String getSumText() {
        return planDetail.AmountOrVol;
    }

    @Override
    public void sendRequest2() {
        // Only the CryptoUtil-encrypted form of the password reaches the task.
        terminateBiz
                .stop(planDetail, CryptoUtil.encrypt(getPassword()),
                        FundApiUrls.stopRationPlanUrl);
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Any loading change clears submitting and closes the progress dialog, whatever isLoading
        // is.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "元";
    }
}
