package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.view.View;

/** The net-value screen's right button opens the filter page; a changed filter answers 100 and reloads. */
class SelectedFundButtonListener implements View.OnClickListener {
	private final FundMarketNetWorthActivity activity;

	SelectedFundButtonListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setGoBack();
		activity.startActivityForResult(new Intent(activity, FundSelectedActivity.class), 100);
	}
}
