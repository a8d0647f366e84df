package com.elveza.android.fund.fundmarket.activity;

/** Run after the first layout of the estimate table: shows its rows. */
class TableInitRunnable implements Runnable {
	private final FundMarketEstimateActivity activity;

	TableInitRunnable(FundMarketEstimateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.tableView.notifyDataSetChanged(false, null, activity.fundList);
	}
}
