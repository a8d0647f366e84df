package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.ui.OnNavigateClickedListener;

/**
 * A category tab of the rating list: a tab other than the table's mode switches to it ("更多",
 * index 5, shows the list of other categories). On the estimate list the last tab shows the type
 * last picked in its menu (typeIndex; 0, 债券, is the tab's own).
 */
class NavClickListener implements OnNavigateClickedListener {
	private final FundMarketStarsActivity activity;
	private final FundMarketEstimateActivity estimateActivity;

	NavClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
	}

	NavClickListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
	}

	@Override
	public void onNavigateClicked(int index) {
		FundMarketEstimateActivity e = estimateActivity;
		if (e != null) {
			int type = e.typeIndex == 0 || index <= 3 ? index : e.typeIndex + 4;
			if (e.selectedType != (byte) type) {
				e.switchType((byte) index);
			}
		} else if (activity.viewMode != (byte) index) {
			activity.setViewMode((byte) index);
		}
	}
}
