package com.elveza.android.fund.fundmarket.activity.self;

import android.view.View;

/** The picture of the empty self-selected page (sign in to sync): a tap syncs, or signs in first. */
class SubmitClickListener implements View.OnClickListener {
	private final FundSelfSelectedActivity activity;

	SubmitClickListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.syncFunds(v);
	}
}
