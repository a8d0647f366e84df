/*
 * Hosts the estimated unpaid profit screen. onCreate inflates the layout and sets up the title bar
 * through TitleBarHelper, and onResume re-runs the login check each time the screen comes back to
 * the foreground. setGoBack pushes a bundle onto ActivityBackStack that names this class under
 * "back2", so navigation can find its way back here.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import android.os.Bundle;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.AppStatusHelper;

/**
 * 描述： 活期宝估算未付收益
 */

public class FundCashEstimateProfitActivity extends BaseActivity implements GoBackListener {
	private GTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_estimate_nopay_profit);
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar, 10, "估算未付收益（元）");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStatusHelper.checkLoginAndRedirect(this);
	}

	@Override
	public void toNeedFake() {
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The fully qualified class name is recorded, so the record identifies the activity type
		// rather than a particular instance.
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
}
