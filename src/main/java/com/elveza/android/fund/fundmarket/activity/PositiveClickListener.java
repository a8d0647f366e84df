package com.elveza.android.fund.fundmarket.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** The search page's "是" to the address switch: opens the server address choice. */
class PositiveClickListener implements DialogInterface.OnClickListener {

	private final FundSearchActivity activity;

	PositiveClickListener(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundIPSelectActivity");
		activity.startActivity(intent);
	}
}
