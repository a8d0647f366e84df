/*
 * Password step of the multi-fund transfer: it reads the amount, bank info and context id from its
 * intent and fills in the base password screen's name, amount and unit texts. It submits the
 * encrypted password through CashMultTransferBiz, and the remaining overrides only log clicks.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.cashpalm.util.FundBiz.CashMultTransferBiz;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper.LoadingCallback;
import com.elveza.android.network.http.NetworkResponse;

public class FundCashMultTransferPwdActivity extends FundBasePasswordActivity implements LoadingCallback {
	private BaseBankInfo bankInfo;
	private String fundAmount, contextId;
	private CashMultTransferBiz bizRequest;

	public FundCashMultTransferPwdActivity() {
		// The helper is built in the constructor so it already exists before any lifecycle
		// callback, getIntentData included, uses it.
		bizRequest = new CashMultTransferBiz(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			fundAmount = intent.getStringExtra("FundAmount");
			bankInfo = (BaseBankInfo) intent.getSerializableExtra("BankInfo");
			contextId = intent.getStringExtra("contextId");
		}
		// The listener and bank info are set even when there is no intent, in which case bankInfo
		// stays null.
		bizRequest.setLoadingListener(this);
		bizRequest.setBankInfo(bankInfo);
	}

	@Override
	protected String getNameText() {
		return "智能转换";
	}

	@Override
	protected String getSumText() {
		// A missing amount shows as 0.00; any other value goes through formatDoubleString.
		return (fundAmount == null ? "0.00" : DisplayFormatUtil.formatDoubleString(fundAmount));
	}

	@Override
	public String getUnitText() {
		return "份";
	}

	@Override
	public void sendRequest2() {
		double amount = 0;
		// A null or non-numeric FundAmount throws inside parseDouble, is caught, and leaves amount
		// at 0, so "1500.50" becomes 1500.5 but "abc" becomes 0.
		try {
			amount = Double.parseDouble(fundAmount);
		}
		catch (Exception e) {
		}
		bizRequest.requestTransfer(amount, bankInfo.getAccountNo(), contextId,
				CryptoUtil.encrypt(et_pwd.getText().toString().trim()), FundApiUrls.hqbIntelligentTransUrl);

	}

	@Override
	protected void onCancelClick() {
		EventLogger.logClick(this, "hqb.znhz.mima.cancle");
	}

	@Override
	protected void shouldShowConfirmGuide() {
		EventLogger.logClick(this, "hqb.znhz.mima.confirm");
	}

	@Override
	protected void onPasswordFocus() {
		EventLogger.logClick(this, "hqb.znhz.mima.shuru");
	}

	@Override
	protected void onEyeToggle() {
		EventLogger.logClick(this, "hqb.znhz.mima.eyes");
	}

	@Override
	protected void onClearPassword() {
		EventLogger.logClick(this, "hqb.znhz.mima.empty");
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// This clears the inherited submit guard and closes the dialog regardless of the loading
		// value.
		submitting = false;
		closeProgressDialog();
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception {

	}

}
