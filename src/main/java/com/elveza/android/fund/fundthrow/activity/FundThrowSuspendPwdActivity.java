/*
 * Password confirmation screen that pauses an investment plan. The plan is read from the "plan"
 * extra, and its fund name and amount in 元 feed the base password screen. When the base calls
 * sendRequest2, the encrypted password goes to PausePlanTask with the pause URL. The task is
 * created in the constructor with this activity as its callback, and onLoadingChanged ends the
 * submitting state. Cancel returns RESULT_CANCELED with needRefresh=false, and both cancel and
 * password taps are logged.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.fundbiz.PausePlanTask;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

public class FundThrowSuspendPwdActivity extends FundBasePasswordActivity
        implements PurchaseHelper.LoadingCallback {
    private PausePlanTask suspendBiz;

    private InvestmentPlanDetail planDetail;

    public FundThrowSuspendPwdActivity() {
        // Created in the constructor, before onCreate, with this activity as its callback.
        suspendBiz = new PausePlanTask(this);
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
        // Only the CryptoUtil-encrypted password is sent to the task.
        suspendBiz.pause(planDetail, CryptoUtil.encrypt(getPassword()),
                FundApiUrls.pauseRationPlanUrl);
    }

    @Override
    protected void onCancelClick() {
        Intent intent = getIntent();
        // Written onto the launching intent, so the caller reads needRefresh=false from the result
        // data.
        intent.putExtra("needRefresh", false);
        setResult(RESULT_CANCELED, intent);
        super.onCancelClick();

        // Logged after the result is set and the base cancel handling has run.
        EventLogger.logClick(this, "jjdt.pause.cancel");
    }

    @Override
    protected void onPasswordClick() {
        super.onPasswordClick();
        // Logs the password-entry tap after the base handling.
        EventLogger.logClick(this, "jjdt.pause.shuru");
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // isLoading is ignored: any change clears submitting and closes the progress dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "元";
    }
}
