package com.elveza.android.fund.fundmarket.activity.self;

import com.elveza.android.fund.fundmarket.util.tab.FundTab;

/** Run after the first layout of the self-selected table: sizes its scrolling part for the tab's columns and shows the rows. */
class ReturnDialogListener implements Runnable {
	private final FundSelfSelectedActivity activity;

	ReturnDialogListener(FundSelfSelectedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FundSelfSelectedActivity a = activity;
		a.tableView.setRightPartActualWidth(((FundTab) a.myTabs.get(a.mTopMenuSelect)).getRightPartActualWidth(a.tableView.getRightPartWidth()));
		a.tableView.notifyDataSetChanged(false, null, a.dataList);
	}
}
