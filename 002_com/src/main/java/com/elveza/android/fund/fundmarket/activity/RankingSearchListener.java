package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** The ranking screen's search button opens the fund search. */
class RankingSearchListener implements View.OnClickListener {
	private final FundMarketRankingActivity activity;

	RankingSearchListener(FundMarketRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSearchClick();
	}
}
