/*
 * Password page for cancelling an order. The base password activity provides the input, and this
 * subclass sends the entered password, untrimmed, to WithdrawalController.submitCancel. On success
 * it opens the acceptance screen and finishes itself. Sum and name texts are null, and the cancel
 * button just closes the page.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.util.WithdrawalController;
import com.elveza.android.network.http.NetworkResponse;

/**
 * 撤单密码页面
 * 
 */
public class FundWithdrawalsPwdActivity extends FundBasePasswordActivity {
	private WithdrawalController withdrawalsManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate, so it exists for anything the base creation path calls.
		withdrawalsManager = new WithdrawalController(this);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected String getSumText() {
		return null;
	}
	
	@Override
	protected String getNameText() {
		return null;
	}

	@Override
	protected void initView() {
		super.initView();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void sendRequest2() {
		withdrawalsManager.submitCancel(et_pwd.getText().toString());
	}
	
	@Override
	public void onSubmitSucceeded(NetworkResponse response) throws Exception{
		startActivity(new Intent(this, FundWithdrawalsAcceptActivity.class));
		// Finishing removes the password page, so pressing back on the acceptance screen doesn't
		// return here.
		finish();
	}

}
