package com.elveza.android.fund.fundthrow.activity;

import com.elveza.android.ui.FeelEndScrollView;

/** At the bottom of the rows, asks for the next page while the total has more funds. */
class ReachEndListener implements FeelEndScrollView.OnReachEndListener {
	private final FundThrowActivity activity;

	ReachEndListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReachEnd(int whichEnd) {
		if (whichEnd == 1 && activity.queryParams.getPageCount() * activity.queryParams.getPageSize() < activity.queryParams.getTotalCount()) {
			activity.queryParams.setRequestPage(activity.queryParams.getPageCount() + 1);
			activity.loadFunds(false, activity.queryParams.getRequestPage());
		}
	}
}
