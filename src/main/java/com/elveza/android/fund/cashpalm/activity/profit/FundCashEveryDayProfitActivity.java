/*
 * Hosts the daily profit screen and wires its title bar. The left button goes back through
 * ActivityBackStack, the second right button is hidden, and the right button, labelled "说明", opens
 * a help page. Before opening help, the activity records itself through setGoBack so the back
 * stack can return here. It then starts the help activity by class name with the extras that
 * activity reads. onResume repeats the login check whenever the screen is shown.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.api.FundApiUrls;

/**
 * 描述： 活期宝每日收益
 */

public class FundCashEveryDayProfitActivity extends BaseActivity implements GoBackListener {
	private GTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_cash_everyday_profit);
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar, 77, "每日收益（元）");

		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.goBack(FundCashEveryDayProfitActivity.this);
			}
		});
		titleBar.getSecondRightBtn().setVisibility(View.GONE);
		titleBar.getRightButton().setText("说明");
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When CommonUtils.isRapidClick reports a rapid tap, the click is dropped, which
				// keeps a double tap from pushing two back records and opening help twice.
				if (!CommonUtils.isRapidClick()) {
					showHelpPage();
				}
			}
		});
	}

	private void showHelpPage() {
		setGoBack();
		Intent intent = new Intent();
		// The target is named by a string, so a renamed or removed class fails only at runtime,
		// when startActivity cannot resolve the intent.
		intent.setClassName(this,
				"com.elveza.android.fund.fundmore.activity.FundAdActivity");
		intent.putExtra("html5type", 6);
		intent.putExtra("title", "帮助中心");
		intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_973.html");
		intent.putExtra("style", 17);
		startActivity(intent);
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
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

}
