/*
 * Sends a search-button tap to the screen that built the listener. The estimate screen handles it
 * in onRightButtonClick and the ranking screen in onSearchClick.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** The ranking (or estimate) screen's search button opens the fund search. */
class RankingSearchListener implements View.OnClickListener {
	private final FundMarketRankingActivity activity;
	private final FundMarketEstimateActivity estimateActivity;

	RankingSearchListener(FundMarketRankingActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
	}

	RankingSearchListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
	}

	@Override
	public void onClick(View v) {
		// Exactly one field is non-null, set by the constructor that was used.
		if (estimateActivity != null) {
			estimateActivity.onRightButtonClick();
		} else {
			activity.onSearchClick();
		}
	}
}
