package com.elveza.android.fund.fundmarket.activity;

/**
 * Run after a header layout is set: sizes the estimate table's scrolling part for its columns
 * (sortWeight of them fit on screen) and shows the rows.
 */
class ColumnSetupRunnable implements Runnable {
	private final FundMarketEstimateActivity activity;

	ColumnSetupRunnable(FundMarketEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tableView.setRightPartActualWidth((int) (activity.tableView.getRightPartWidth()
				* FundMarketEstimateActivity.currentHeaders.length / activity.sortWeight));
		activity.tableView.notifyDataSetChanged(false, null, activity.fundList);
	}
}
