/*
 * Confirmation step of a transfer between cash-balance funds. It reads fund codes, names, share
 * amount and bank details from intent extras and supplies the name, unit and amount labels to the
 * base password screen. On submit it sends the transfer through CashTransferBiz with the trimmed,
 * encrypted password. Loading changes reported back by CashTransferBiz clear the submitting flag
 * and close the progress dialog.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashTransferBiz;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 活期宝互转的确认页面
 */

public class FundCashTransferPwdActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {
    private BaseBankInfo bankInfo;
    private String fundIn,fundOut;
    private String fundInName, fundOutName;
    private String amount;
    private String bankAccountNo;
    /**
     * Built during field initialization; its loading listener and bank details are set only in
     * getIntentData.
     */
    private CashTransferBiz transferController = new CashTransferBiz(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Extras are read by fixed string keys, and any missing one stays null.
     */
    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            fundIn = intent.getStringExtra("FundIn");
            fundOut = intent.getStringExtra("FundOut");
            fundInName = intent.getStringExtra("FundInName");
            fundOutName = intent.getStringExtra("FundOutName");
            amount = intent.getStringExtra("FundAmount");
            bankInfo = (BaseBankInfo)intent.getSerializableExtra("BankInfo");
            bankAccountNo = intent.getStringExtra("BankAccountNo");
        }
        // Listener and bank details are set even when there is no intent, in which case all values
        // passed are null.
        transferController.setLoadingListener(this);
        transferController.setBankInfo(bankInfo,fundInName,fundOutName);
    }
    @Override
    protected String getNameText() {
        return "转出 " + fundOutName;
    }
    @Override
    public String getUnitText() {
        return "份";
    }
    @Override
    protected String getSumText() {
        // A missing amount shows "0.00" instead of being formatted.
        return amount == null ? "0.00" : DisplayFormatUtil.formatDoubleString(amount);
    }
    @Override
    public void sendRequest2() {
        // Both a null amount and a non-numeric one throw inside the try, which is caught, so the
        // request is sent with 0.
        double sum = 0;
        try {
            sum = Double.parseDouble(amount);
        } catch (Exception e) {
        }
        // The password is trimmed before encryption, so leading or trailing spaces are never part
        // of it.
        transferController.requestTransfer(bankAccountNo, sum, fundIn, fundOut,
                CryptoUtil.encrypt(et_pwd.getText().toString().trim()), FundApiUrls.hqbTransferUrl);
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    protected void shouldShowConfirmGuide() {
        super.shouldShowConfirmGuide();
        EventLogger.logClick(this,"hqb.conversion.queren.btn");
    }

    @Override
    protected void onPasswordClick() {
        super.onPasswordClick();
        EventLogger.logClick(this,"hqb.conversion.queren.mima");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // isLoading is ignored, so both start and stop reports reset submitting and close the
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }
}
