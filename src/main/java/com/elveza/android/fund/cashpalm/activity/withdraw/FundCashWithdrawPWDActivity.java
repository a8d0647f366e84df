/*
 * Collects the trading password for a cash withdrawal and submits it. Intent extras give the bank
 * account, fund code, amount string, quick flag, fund name and bank info; getIntentData hands the
 * bank info and this activity as loading listener to a CashWithdrawBiz. The base password screen
 * takes its name, amount and unit texts from the getters here and calls sendRequest2 to submit.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import android.content.Intent;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashWithdrawBiz;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * Description: 取现输入交易密码界面
 */
public class FundCashWithdrawPWDActivity extends FundBasePasswordActivity implements
        PurchaseHelper.LoadingCallback {

    private String bankAccountNo;
    private String fundCode;
    private String vol;
    private boolean isFast;
    private BaseBankInfo bankInfo;
    private String fundName;

    /**
     * Does the withdrawal request; it needs setLoadingListener and setBankInfo from getIntentData
     * before sendRequest2.
     */
    private CashWithdrawBiz fundBiz = new CashWithdrawBiz(this);

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            bankAccountNo = intent.getStringExtra("BankAccountNo");
            fundCode = intent.getStringExtra("FundCode");
            vol = intent.getStringExtra("Vol");
            isFast = intent.getBooleanExtra("IsFast", false);
            fundName = intent.getStringExtra("FundName");

            bankInfo = (BaseBankInfo) intent
                    .getSerializableExtra("BankInfo");
        }

        fundBiz.setLoadingListener(this);
        // Runs even without an intent, passing a null bank info and a false quick flag.
        fundBiz.setBankInfo(bankInfo, isFast);
    }

    @Override
    protected String getNameText() {
        String fundName = "";
        // Null, not an empty string, when the fund name is missing or empty.
        if (DisplayFormatUtil.isEmptyValue(this.fundName)) {
            return null;
        } else {
            fundName = this.fundName;
            return fundName;
        }

    }

    @Override
    protected String getSumText() {
        return DisplayFormatUtil.formatDoubleDigits(vol + "", 2);
    }

    @Override
    public String getUnitText() {
        return "元";
    }

    @Override
    public void sendRequest2() {
        double amount = 0d;
        try {
            // A missing or unparsable amount leaves amount at 0, and the request is still sent.
            amount = Double.parseDouble(vol);
        } catch (Exception e) {
            // ignore
        }
        // The password is trimmed before encryption, so leading or trailing spaces are never part
        // of it.
        fundBiz.requestWithdraw(bankAccountNo, fundCode, isFast, amount, CryptoUtil.encrypt(et_pwd
                .getText().toString().trim()), FundApiUrls.cashBagWithdrawUrl);

    }

    @Override
    protected void onPasswordClick() {
        EventLogger.logClick(this, isFast ? "hqb.sell.quickcash.mima" : "hqb.sell.normalcash.mima");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Ignores the flag: any loading change re-enables submitting and closes the progress
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }

    @Override
    public void toNeedFake() {

    }

}
