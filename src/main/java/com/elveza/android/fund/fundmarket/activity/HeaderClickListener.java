/*
 * Answers a tap on a sortable column header of one of three fund-list screens: the estimate list,
 * the net-value list or the rating list. Each constructor sets exactly one activity field and
 * leaves the other two null; onClick checks the estimate field, then the net-value field, and
 * otherwise uses the rating activity. All three paths run the same loop: mark the tapped column
 * sorted and pick its order, show its arrow, clear and hide every other sorted column, and store
 * the column's sort key. Each path then clears its screen's data, raises its busy flag and asks
 * for a page.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.util.config.FundTableConfig;

/**
 * A tap on a sortable column of the rating, estimate or net-value list: a new column sorts descending, the same column
 * again flips the order; the list then reloads from its first page.
 */
class HeaderClickListener implements View.OnClickListener {
	/**
	 * Set only by the rating constructor; onClick falls back to it when the other two fields are
	 * null.
	 */
	private final FundMarketStarsActivity activity;
	private final FundMarketEstimateActivity estimateActivity;
	private final FundMarketNetWorthActivity netWorthActivity;

	HeaderClickListener(FundMarketStarsActivity activity) {
		this.activity = activity;
		this.estimateActivity = null;
		this.netWorthActivity = null;
	}

	HeaderClickListener(FundMarketEstimateActivity activity) {
		this.activity = null;
		this.estimateActivity = activity;
		this.netWorthActivity = null;
	}

	HeaderClickListener(FundMarketNetWorthActivity activity) {
		this.activity = null;
		this.estimateActivity = null;
		this.netWorthActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (estimateActivity != null) {
			onEstimateClick(estimateActivity, v);
			return;
		}
		if (netWorthActivity != null) {
			onNetWorthClick(netWorthActivity, v);
			return;
		}
		FundMarketStarsActivity a = activity;
		// Sort order is shared by all columns. Tapping a new column always resets it to 0, which
		// is descending with the down arrow. Example: column 2 is already sorted at 0 and is
		// tapped again, so the order becomes 1 and the arrow points up. Tapping column 0 instead
		// sets its flag, resets the order to 0, then clears column 2's flag and hides column 2's
		// arrow.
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
		// The busy flag is raised before the request is sent.
		a.resetData();
		a.loading = true;
		a.requestPage(a.dataModel.getPageIndex());
	}

	private static void onNetWorthClick(FundMarketNetWorthActivity a, View v) {
		// keys comes from the configuration of the current header set and is read at the same
		// index as headerLayouts, so it needs at least headerLayouts.length entries.
		String[] keys = ((FundTableConfig) a.headerConfigs.get(a.currentIndex)).getSortKeys();
		for (int i = 0; i < a.headerLayouts.length; i++) {
			if (a.headerLayouts[i] == v) {
				if (!a.sortActive[i]) {
					a.sortActive[i] = true;
					a.sortOrder = 0;
				} else {
					a.sortOrder = (byte) (a.sortOrder == 0 ? 1 : 0);
				}
				a.sortKey = keys[i];
				a.sortArrows[i].setBackgroundResource(a.sortOrder == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
				a.sortArrows[i].setVisibility(View.VISIBLE);
			} else if (a.sortActive[i]) {
				a.sortActive[i] = false;
				a.sortArrows[i].setVisibility(View.GONE);
			}
		}
		a.resetData();
		a.busy = true;
		// The page number comes from pageState after resetData has run.
		a.loadData(false, a.pageState.getRequestPageIndex());
	}

	private static void onEstimateClick(FundMarketEstimateActivity a, View v) {
		// The loop runs over sortKeys.length, so headerLayouts, sortActive and sortArrows each
		// need at least that many entries.
		for (int i = 0; i < a.sortKeys.length; i++) {
			if (a.headerLayouts[i] == v) {
				if (!a.sortActive[i]) {
					a.sortActive[i] = true;
					a.sortOrder = 0;
				} else {
					a.sortOrder = (byte) (a.sortOrder == 0 ? 1 : 0);
				}
				a.sortKey = a.sortKeys[i];
				a.sortArrows[i].setBackgroundResource(a.sortOrder == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
				a.sortArrows[i].setVisibility(View.VISIBLE);
			} else if (a.sortActive[i]) {
				a.sortActive[i] = false;
				a.sortArrows[i].setVisibility(View.GONE);
			}
		}
		a.resetList();
		a.requesting = true;
		a.loadList(false, a.fundData.getPage());
	}
}
