package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.ui.FeelEndScrollView;

/** At the bottom of the rating list, asks for the next page while the total has more funds. */
class TableReachEndListener implements FeelEndScrollView.OnReachEndListener {
	private final FundMarketStarsActivity activity;

	TableReachEndListener(FundMarketStarsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReachEnd(int whichEnd) {
		if (whichEnd == 1 && !activity.loading && activity.hasMore) {
			activity.loading = true;
			activity.dataModel.setPageIndex(activity.dataModel.getLoadedPageCount() + 1);
			activity.requestPage(activity.dataModel.getPageIndex());
		}
	}
}
