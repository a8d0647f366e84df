/*
 * Forwards a tap on the title bar's search button to the activity's onSearchClick, ignoring the
 * view.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.view.View;

/** The title bar's search button. */
class SearchButtonListener implements View.OnClickListener {
	private final FundThrowActivity activity;

	SearchButtonListener(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onSearchClick();
	}
}
