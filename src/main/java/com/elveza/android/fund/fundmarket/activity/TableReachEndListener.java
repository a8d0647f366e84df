/*
 * Loads the next page when the rating or estimate list is scrolled to its end; only whichEnd 1
 * counts. The busy flag is set before the request is sent, so further end events are ignored while
 * it stays set.
 */
package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.ui.FeelEndScrollView;

/** At the bottom of the rating or estimate list, asks for the next page while the total has more funds. */
class TableReachEndListener implements FeelEndScrollView.OnReachEndListener {
	private final FundMarketStarsActivity activity;
	private final FundMarketEstimateActivity estimateActivity;

	TableReachEndListener(FundMarketStarsActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
	}

	TableReachEndListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
	}

	@Override
	public void onReachEnd(int whichEnd) {
		FundMarketEstimateActivity e = estimateActivity;
		if (e != null) {
			if (whichEnd == 1 && !e.requesting && e.hasMore) {
				e.requesting = true;
				// The next page is one past the pages loaded so far: with 2 loaded, page 3 is set
				// and requested.
				e.fundData.setPage(e.fundData.getPages() + 1);
				e.loadList(false, e.fundData.getPage());
			}
		} else if (whichEnd == 1 && !activity.loading && activity.hasMore) {
			activity.loading = true;
			activity.dataModel.setPageIndex(activity.dataModel.getLoadedPageCount() + 1);
			activity.requestPage(activity.dataModel.getPageIndex());
		}
	}
}
