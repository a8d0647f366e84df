package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

import com.elveza.android.fund.fundmarket.R;

/**
 * A tap on a rating column of the rating list: a new column sorts descending, the same column
 * again flips the order; the list then reloads from its first page.
 */
class HeaderClickListener implements View.OnClickListener {
	private final FundMarketStarsActivity activity;

	HeaderClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FundMarketStarsActivity a = activity;
		for (int i = 0; i < a.headerLayouts.length; i++) {
			if (a.headerLayouts[i] == v) {
				if (!a.sortedFlags[i]) {
					a.sortedFlags[i] = true;
					a.sortDirection = 0;
				} else {
					a.sortDirection = (byte) (a.sortDirection == 0 ? 1 : 0);
				}
				a.currentSortKey = a.wideSortKeys[i];
				a.sortArrowViews[i].setBackgroundResource(a.sortDirection == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
				a.sortArrowViews[i].setVisibility(View.VISIBLE);
			} else if (a.sortedFlags[i]) {
				a.sortedFlags[i] = false;
				a.sortArrowViews[i].setVisibility(View.GONE);
			}
		}
		a.resetData();
		a.loading = true;
		a.requestPage(a.dataModel.getPageIndex());
	}
}
