package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.ui.FundTab;

/** The ranking screen's tab bar: tab 0 shows the gains ranking, tab 1 the fixed-investment ranking. */
class RankingTabClickListener implements FundTab.OnTabClickListener {
	private final FundMarketRankingActivity activity;

	RankingTabClickListener(FundMarketRankingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabClick(int position) {
		activity.tabIndex = position;
		if (activity.isRankingTab()) {
			activity.showGainsLayout();
		} else {
			activity.showFundThrowLayout();
		}
	}
}
