package com.elveza.android.fund.fundmarket.activity.self;

import android.content.DialogInterface;

/** "知道了" on the notice of imported funds: the list shows the funds it now holds. */
class ImportResultListener implements DialogInterface.OnClickListener {
	private final FundSelfSelectedActivity activity;

	ImportResultListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.reloadTab();
		activity.refreshState();
	}
}
