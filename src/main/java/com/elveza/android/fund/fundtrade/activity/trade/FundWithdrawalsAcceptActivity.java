/*
 * Confirmation screen for a submitted cancellation. It shows the result layout with a titled bar,
 * and its confirm button simply triggers onBackPressed. The intent and view hooks of BaseActivity
 * are overridden as no-ops.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

/**
 * 基金撤单受理
 * 
 */
public class FundWithdrawalsAcceptActivity extends BaseActivity {

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_withdrawals_result);

		GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_fund);
		TitleBarHelper.setup(this, titleBar, 12, "申请结果");
		View btn = this.findViewById(R.id.fund_result_confirm_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm behaves exactly like pressing back.
				onBackPressed();
			}
		});
	}

	@Override
	protected void setIntentData() {

	}

}
