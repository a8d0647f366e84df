package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.ui.FeelEndScrollView;

/** At the bottom of the net-value table, asks for the next page while the total has more funds. */
class NetWorthReachEndListener implements FeelEndScrollView.OnReachEndListener {
	private final FundMarketNetWorthActivity activity;

	NetWorthReachEndListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReachEnd(int whichEnd) {
		if (whichEnd == 1 && !activity.busy && activity.netWorthItems.size() < activity.pageState.getTotalCount()) {
			activity.busy = true;
			activity.pageState.setRequestPageIndex(activity.pageState.getPageIndex() + 1);
			activity.loadData(false, activity.pageState.getRequestPageIndex());
		}
	}
}
