package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.ui.OnNavigateClickedListener;

/**
 * A category tab of the rating list: a tab other than the table's mode switches to it ("更多",
 * index 5, shows the list of other categories).
 */
class NavClickListener implements OnNavigateClickedListener {
	private final FundMarketStarsActivity activity;

	NavClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigateClicked(int index) {
		if (activity.viewMode != (byte) index) {
			activity.setViewMode((byte) index);
		}
	}
}
