package com.elveza.android.fund.fundthrow.activity;

import com.elveza.android.fund.activity.listutil.BaseTypeItem;

/** Run after layout: sizes the table's scrolling part for its six columns and shows the rows. */
class TableInitRunnable implements Runnable {
	private final FundThrowActivity activity;

	TableInitRunnable(FundThrowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tableView.setRightPartActualWidth((int) (activity.tableView.getRightPartWidth()
				* FundThrowActivity.sortLabels.length / BaseTypeItem.WIDTH_RIGHT_LIST));
		activity.tableView.notifyDataSetChanged(false, null, activity.fundList);
	}
}
