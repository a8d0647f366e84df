/*
 * Sends a request to set up a new investment plan once the user enters a password, using the
 * extras passed in the intent. getIntentData loads the fund, which supplies the shown name. The
 * AMOUNT extra supplies both the shown sum and the submitted amount. sendRequest2 first passes the
 * bank, pay way, fund, period text and bank code to the task, then submits the remaining extras
 * and the encrypted password to the plan URL.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.fundthrow.fundbiz.AddRationPlanTask;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * Password screen that sets up a new investment plan with what the plan pages hand on: the fund
 * ("fund", "CODE"), the amount ("AMOUNT"), the debit account ("ACCOUNT", "BANK_CODE",
 * "key_throw_bankinfo"), the period ("ft_pay_type", "ft_pay_type_day", "ft_pay_type_day_text"),
 * whether today is debited ("key_totay_pay"), the pay way ("key_throw_payway") and the trace id
 * ("key_throw_traceid").
 */
public class FundThrowPurchasePwdActivity extends FundBasePasswordActivity
        implements PurchaseHelper.LoadingCallback {
    private AddRationPlanTask addBiz;

    private Fund fund;

    public FundThrowPurchasePwdActivity() {
        // The task receives this screen, which implements PurchaseHelper.LoadingCallback.
        addBiz = new AddRationPlanTask(this);
    }

    @Override
    protected void getIntentData() {
        fund = (Fund) getIntent().getSerializableExtra("fund");
    }

    @Override
    protected String getNameText() {
        return fund == null ? null : fund.getmFundName();
    }

    @Override
    protected String getSumText() {
        return getIntent().getStringExtra("AMOUNT");
    }

    @Override
    public void sendRequest2() {
        Intent intent = getIntent();
        Object bank = intent.getSerializableExtra("key_throw_bankinfo");
        String payTypeDayText = intent.getStringExtra("ft_pay_type_day_text");
        // A bank extra of any other type is passed as null. A missing pay way becomes -1 here but
        // "0" in the submit call, and a missing period text becomes an empty string.
        addBiz.setPlanInfo(bank instanceof BankInfo ? (BankInfo) bank : null, intent.getIntExtra("key_throw_payway", -1),
                fund, payTypeDayText == null ? "" : payTypeDayText, intent.getStringExtra("BANK_CODE"));
        // A missing or non-numeric amount, such as null or "abc", makes parseDouble throw, so the
        // amount stays 0.
        double amount = 0;
        try {
            amount = Double.parseDouble(getSumText());
        } catch (Exception e) {
        }
        String traceId = intent.getStringExtra("key_throw_traceid");
        // A missing period type is sent as "0" and a missing trace id as an empty string.
        addBiz.submit(amount, intent.getStringExtra("ACCOUNT"), intent.getStringExtra("CODE"),
                intent.getBooleanExtra("key_totay_pay", false), CryptoUtil.encrypt(getPassword()),
                intent.getStringExtra("ft_pay_type_day"), String.valueOf(intent.getIntExtra("ft_pay_type", 0)),
                String.valueOf(intent.getIntExtra("key_throw_payway", 0)), traceId == null ? "" : traceId,
                FundApiUrls.addRationPlanUrl);
    }

    @Override
    protected void onCancelClick() {
        Intent intent = getIntent();
        // The screen's own start intent is reused as the cancel result, with needRefresh set to
        // false.
        intent.putExtra("needRefresh", false);
        setResult(RESULT_CANCELED, intent);
        super.onCancelClick();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Either value of isLoading clears the inherited submitting flag and closes the progress
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "元";
    }
}
