package com.elveza.android.fund.fundmarket.activity.self;

import android.view.View;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.util.tab.FundTab;

/**
 * A tap on a sortable column of the self-selected list: a new column sorts descending, the same
 * column again flips the order; the tab's funds are then asked for again in that order.
 */
class SortClickListener implements View.OnClickListener {
	private final FundSelfSelectedActivity activity;

	SortClickListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FundSelfSelectedActivity a = activity;
		String[] keys = ((FundTab) a.myTabs.get(a.mTopMenuSelect)).getSortKeys();
		for (int i = 0; i < a.llSortBar.length; i++) {
			if (a.llSortBar[i] == v) {
				if (!a.bSortBar[i]) {
					a.bSortBar[i] = true;
					a.stype = 0;
				} else {
					a.stype = (byte) (a.stype == 0 ? 1 : 0);
				}
				a.queryKey = keys[i];
				a.ivSortBar[i].setBackgroundResource(a.stype == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
				a.ivSortBar[i].setVisibility(View.VISIBLE);
			} else if (a.bSortBar[i]) {
				a.bSortBar[i] = false;
				a.ivSortBar[i].setVisibility(View.GONE);
			}
		}
		a.loadDataIfNeeded();
	}
}
