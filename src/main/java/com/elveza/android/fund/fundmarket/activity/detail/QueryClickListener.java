package com.elveza.android.fund.fundmarket.activity.detail;

import android.content.Intent;
import android.view.View;

/** The title's search button opens the fund search, with the detail kept as the way back. */
class QueryClickListener implements View.OnClickListener {

	private final FundDetailFragmentActivity activity;

	QueryClickListener(FundDetailFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setGoBack();
		Intent intent = new Intent();
		intent.setClassName(activity, "com.elveza.android.fund.fundmarket.activity.FundSearchActivity");
		activity.startActivity(intent);
	}
}
