package com.elveza.android.fund.fundmarket.activity.self;

import android.view.View;

/** The note under the self-selected table (sign in to sync): a tap syncs, or signs in first. */
class BackClickListener implements View.OnClickListener {
	private final FundSelfSelectedActivity activity;

	BackClickListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.syncFunds(v);
	}
}
