/*
 * Password entry screen for selling fund shares. The base password activity supplies the input and
 * buttons. This subclass feeds it the share amount and fund name from FundRedemptionHelper, logs
 * clicks, and routes the entered password to either an appointment redemption or an immediate one.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.fundmanager.FundRedemptionHelper;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 基金赎回密码界面
 * 
 */
public class FundRedemptionPwdActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {
	//赎回管理类
	private FundRedemptionHelper redemptionManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helper is built before super.onCreate, so it already exists if the base creation
		// path calls getSumText or getNameText.
		redemptionManager = new FundRedemptionHelper(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getSumText() {
		return redemptionManager.getShare();
	}
	
	@Override
	protected String getNameText() {
		return redemptionManager.getAssets().getFundName();
	}
	
	@Override
	public String getUnitText() {
		return "份";
	}

	@Override
	protected void onPasswordClick() {
		super.onPasswordClick();
		EventLogger.logClick(this, "trade.sell.mm.shuru");
	}

	@Override
	public void sendRequest2() {
		// Sell way 1 sends an appointment redemption and any other value sends an immediate one;
		// both receive the password with surrounding spaces trimmed.
		if(redemptionManager.getSellWay() == 1){
			redemptionManager.appointRedeem(et_pwd.getText().toString().trim());
		} else {
			redemptionManager.redeem(et_pwd.getText().toString().trim());
		}		
	}
	
	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception{
	}
    
	@Override
	protected void onCancelClick() {
		super.onCancelClick();
		EventLogger.logClick(this, "trade.sell.mm.cancel");
	}
	
	@Override
	protected void shouldShowConfirmGuide() {
		super.shouldShowConfirmGuide();
		EventLogger.logClick(this, "trade.sell.mm.done");
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		// The loading value is ignored: every call clears the inherited submitting flag and closes
		// the progress dialog.
		submitting = false;
		closeProgressDialog();
	}

}
