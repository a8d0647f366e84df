package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.ui.OnNavigateClickedListener;

/**
 * A category tab of the net-value screen: a tab other than the one showing switches the table to
 * it; the last tab (4) shows the type last picked in the sub-type list, so it always reloads.
 */
class NetWorthNavigateListener implements OnNavigateClickedListener {
	private final FundMarketNetWorthActivity activity;

	NetWorthNavigateListener(FundMarketNetWorthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigateClicked(int index) {
		if (activity.selectedTab == (byte) index && index != 4) {
			return;
		}
		activity.selectedTab = (byte) index;
		activity.switchSortColumn((byte) index);
	}
}
