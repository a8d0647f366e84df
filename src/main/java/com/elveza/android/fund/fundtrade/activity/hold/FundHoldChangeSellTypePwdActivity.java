/*
 * Password-confirmation screen that changes the redemption type of a held fund. getIntentData
 * reads the fund code and the requested sell type from the launching intent. When the base class
 * calls sendRequest2, the trimmed password is MD5-hashed and sent with both values through
 * FundRedeemTypeBiz. The click hooks keep the base behaviour and then log an event.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundRedeemTypeBiz;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

public class FundHoldChangeSellTypePwdActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {

	private FundRedeemTypeBiz redeemTypeModifier;
	private String fundCode;
	private int sellType;

	public FundHoldChangeSellTypePwdActivity() {
		// The biz helper is created in the constructor, before onCreate, so it is ready by the
		// time the base class can call sendRequest2.
		redeemTypeModifier = new FundRedeemTypeBiz(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getNameText() {
		return null;
	}

	@Override
	protected String getSumText() {
		return null;
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (null != intent) {
			fundCode = intent.getStringExtra("fundCode");
			// sellType falls back to 0 if the launching intent carries no "sellType" extra.
			sellType = intent.getIntExtra("sellType", 0);
			System.out.println("******get intent data");
		}
	}

	@Override
	public void sendRequest2() {
		submitSellType(sellType);
	}

	private void submitSellType(int sellType) {
		// The password is trimmed before hashing, so leading or trailing spaces do not change the
		// MD5 value. The endpoint is built by appending a fixed path to the static baseUrl on
		// FundHoldHeaderFragment.
		redeemTypeModifier.requestModifyRedeemType(sellType, fundCode, MD5.toMD5(et_pwd.getText().toString().trim()), FundHoldHeaderFragment.baseUrl
				+ "/Gdlc/home/ModifyRedeemType");

	}

	@Override
	protected void onCancelClick() {
		super.onCancelClick();
	}

	@Override
	protected void shouldShowConfirmGuide() {
		super.shouldShowConfirmGuide();
		EventLogger.logClick(this, "hqb.conversion.queren.btn");
	}

	@Override
	protected void onPasswordClick() {
		super.onPasswordClick();
		EventLogger.logClick(this, "hqb.conversion.queren.mima");
	}

	@Override
	public void onSubmitSucceeded(NetworkResponse response2) throws Exception {

	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// Clears the submitting flag and closes the progress dialog whatever value of loading is
		// passed in.
		submitting = false;
		closeProgressDialog();
	}

	@Override
	public String getUnitText() {
		return null;
	}

}
