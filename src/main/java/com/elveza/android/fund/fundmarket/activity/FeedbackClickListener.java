package com.elveza.android.fund.fundmarket.activity;

import android.content.DialogInterface;
import android.content.Intent;

/** The search page's "是" to the feedback question: opens the testers' feedback page. */
class FeedbackClickListener implements DialogInterface.OnClickListener {

	private final FundSearchActivity activity;

	FeedbackClickListener(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setGoBack();
		Intent intent = new Intent();
		intent.setClassName(activity, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
		activity.startActivity(intent);
	}
}
