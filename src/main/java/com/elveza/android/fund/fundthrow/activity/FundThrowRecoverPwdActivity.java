/*
 * Password confirmation screen that restores an investment plan. The plan is read from the "plan"
 * extra, and its fund name and amount in 元 are supplied to the base password screen through
 * overridden hooks. When the base calls sendRequest2, the encrypted password and the plan go to
 * RestorePlanTask with the restore URL. The task holds this activity as its callback, and
 * onLoadingChanged ends the submitting state. Cancel returns RESULT_CANCELED with needRefresh set
 * to false.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.fundbiz.RestorePlanTask;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

public class FundThrowRecoverPwdActivity extends FundBasePasswordActivity
        implements PurchaseHelper.LoadingCallback {
    private RestorePlanTask recoverBiz;

    private InvestmentPlanDetail planDetail;

    public FundThrowRecoverPwdActivity() {
        // The task is built in the constructor, before onCreate, and is handed this activity so it
        // can report back through the callback methods.
        recoverBiz = new RestorePlanTask(this);
    }

    @Override
    protected void getIntentData() {
        // getNameText and getSumText dereference this field, so the "plan" extra must be present
        // before the base screen asks for those texts.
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
        // Only the CryptoUtil-encrypted form of the entered password is passed to the task.
        recoverBiz
                .restore(planDetail,
                        CryptoUtil.encrypt(getPassword()),
                        FundApiUrls.restoreRationPlanUrl);
    }

    @Override
    protected void onCancelClick() {
        Intent intent = getIntent();
        // The flag is written onto the launching intent itself, so the caller reads
        // needRefresh=false from the result data.
        intent.putExtra("needRefresh", false);
        setResult(RESULT_CANCELED, intent);
        super.onCancelClick();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // isLoading is ignored: any loading change clears submitting and closes the progress
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "元";
    }
}
