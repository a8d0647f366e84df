package com.elveza.android.fund.fundmarket.activity.self;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0, after the current tab's funds are read: the tab's rows show (the self-selected funds
 * marked), with the progress bars and the hint state of the page.
 */
class FindPasswordListener extends Handler {
	private final FundSelfSelectedActivity activity;

	FindPasswordListener(FundSelfSelectedActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
		DialogHelper.attach(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		FundSelfSelectedActivity a = activity;
		if (a.dataList != a.pageCache.getDataList()) {
			a.dataList.clear();
			a.dataList.addAll(a.pageCache.getDataList());
		}
		a.markSelectedFunds();
		a.updateProgressBars();
		a.tableView.notifyDataSetChanged(false, null, a.dataList);
		a.refreshState();
		a.closeProgress();
	}
}
