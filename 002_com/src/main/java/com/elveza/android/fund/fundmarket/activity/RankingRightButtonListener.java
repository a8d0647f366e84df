package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.view.View;

/** The ranking screen's right button opens the filter page; a changed filter answers 100 and reloads the tab. */
class RankingRightButtonListener implements View.OnClickListener {
	private final FundMarketRankingActivity activity;

	RankingRightButtonListener(FundMarketRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setGoBack();
		activity.startActivityForResult(new Intent(activity, FundSelectedActivity.class), 100);
	}
}
