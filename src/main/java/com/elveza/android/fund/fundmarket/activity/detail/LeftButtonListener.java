package com.elveza.android.fund.fundmarket.activity.detail;

import android.view.View;

/** The title's back button leaves the detail with its favorite state, as the back key does. */
class LeftButtonListener implements View.OnClickListener {

	private final FundDetailFragmentActivity activity;

	LeftButtonListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithResult();
	}
}
