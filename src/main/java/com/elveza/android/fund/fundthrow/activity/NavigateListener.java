package com.elveza.android.fund.fundthrow.activity;

import com.elveza.android.fund.ui.OnNavigateClickedListener;

/** A fund type tab: a tab other than the current one switches the list to that type. */
class NavigateListener implements OnNavigateClickedListener {
	private final FundThrowActivity activity;

	NavigateListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNavigateClicked(int index) {
		if (activity.tabIndex != (byte) index) {
			activity.tabIndex = (byte) index;
			activity.switchSortTab((byte) index);
		}
	}
}
