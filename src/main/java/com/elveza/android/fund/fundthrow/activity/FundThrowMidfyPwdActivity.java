/*
 * Submits a change to an existing plan once the trade password is entered, reading every plan
 * value from the launching intent. sendRequest2 first gives the ModifyRationPlanTask the day text,
 * card and bank code, and then submits the amount, encrypted password, serial number, date and
 * period. Cancelling hands the same intent back as RESULT_CANCELED with needRefresh false.
 * onLoadingChanged ends the submit state.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundthrow.fundbiz.ModifyRationPlanTask;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * Password screen that changes an investment plan ("BusinSerialNo") to what the plan page hands
 * on: "fundname", "chargeamount", "chargeperiodparam", "chargedateparam", "bankcode",
 * "ft_pay_type_day_text" and "key_bank_card".
 */
public class FundThrowMidfyPwdActivity extends FundBasePasswordActivity
        implements PurchaseHelper.LoadingCallback {
    private ModifyRationPlanTask modifyBiz;

    public FundThrowMidfyPwdActivity() {
        modifyBiz = new ModifyRationPlanTask(this);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected String getNameText() {
        return getIntent().getStringExtra("fundname");
    }

    @Override
    protected String getSumText() {
        return getIntent().getStringExtra("chargeamount");
    }

    @Override
    public void sendRequest2() {
        Intent intent = getIntent();
        modifyBiz.setPlanInfo(intent.getStringExtra("ft_pay_type_day_text"), intent.getStringExtra("key_bank_card"),
                intent.getStringExtra("bankcode"));
        // If chargeamount is missing or not numeric, the caught exception leaves the amount at 0.
        // A null extra makes parseDouble throw, and that is caught too.
        double amount = 0;
        try {
            amount = Double.parseDouble(getSumText());
        } catch (Exception e) {
        }
        // The password is encrypted by CryptoUtil before it goes to the task; the plain text is
        // never passed on.
        modifyBiz.submit(amount, intent.getStringExtra("BusinSerialNo"), CryptoUtil.encrypt(getPassword()),
                intent.getStringExtra("chargedateparam"), intent.getStringExtra("chargeperiodparam"),
                FundApiUrls.modifyRationPlanUrl);
    }

    @Override
    protected void onCancelClick() {
        Intent intent = getIntent();
        intent.putExtra("needRefresh", false);
        setResult(RESULT_CANCELED, intent);
        super.onCancelClick();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Both steps run whatever isLoading says, so a true value also clears submitting and
        // closes the dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "元";
    }
}
