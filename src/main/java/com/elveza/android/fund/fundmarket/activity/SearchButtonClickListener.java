package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** The net-value screen's search button opens the fund search. */
class SearchButtonClickListener implements View.OnClickListener {
	private final FundMarketNetWorthActivity activity;

	SearchButtonClickListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gotoSearch();
	}
}
