package com.elveza.android.fund.fundmarket.activity.self;

import android.content.Intent;
import android.view.View;

import com.elveza.android.fund.fundmarket.activity.self.manager.FundPorfolioManagerActivity;

/** "管理" opens the managing of the self-selected funds; coming back (request 3) shows the changes. */
class TimerClickListener implements View.OnClickListener {
	private final FundSelfSelectedActivity activity;

	TimerClickListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setGoBack();
		activity.startActivityForResult(new Intent(activity, FundPorfolioManagerActivity.class), 3);
	}
}
