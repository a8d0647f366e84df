/*
 * Reloads whichever detail page the adapter holds as current.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.view.View;

/** A tap on the title reloads the page shown. */
class ProgressBarListener implements View.OnClickListener {

	private final FundDetailFragmentActivity activity;

	ProgressBarListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The adapter may not exist yet, and only TabFragment pages can refresh.
		if (activity.pagerAdapter != null && activity.pagerAdapter.currentFragment instanceof TabFragment) {
			((TabFragment) activity.pagerAdapter.currentFragment).refresh();
		}
	}
}
