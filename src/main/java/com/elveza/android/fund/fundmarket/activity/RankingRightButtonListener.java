package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.view.View;

/**
 * The ranking (or estimate) screen's right button opens the filter page; a changed filter answers
 * 100 and reloads the tab.
 */
class RankingRightButtonListener implements View.OnClickListener {
	private final FundMarketRankingActivity activity;
	private final FundMarketEstimateActivity estimateActivity;

	RankingRightButtonListener(FundMarketRankingActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
	}

	RankingRightButtonListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (estimateActivity != null) {
			estimateActivity.rememberReturnPage();
			estimateActivity.startActivityForResult(new Intent(estimateActivity, FundSelectedActivity.class), 100);
			return;
		}
		activity.setGoBack();
		activity.startActivityForResult(new Intent(activity, FundSelectedActivity.class), 100);
	}
}
