package com.elveza.android.fund.fundmarket.activity;

import com.elveza.android.fund.fundmarket.util.config.FundTableConfig;

/**
 * Run after the first layout of the estimate or net-value table: sizes the net-value table's
 * scrolling part for its columns and shows the rows.
 */
class TableInitRunnable implements Runnable {
	private final FundMarketEstimateActivity activity;
	private final FundMarketNetWorthActivity netWorthActivity;

	TableInitRunnable(FundMarketEstimateActivity activity) {
		this.activity = activity;
		this.netWorthActivity = null;
	}

	TableInitRunnable(FundMarketNetWorthActivity activity) {
		this.activity = null;
		this.netWorthActivity = activity;
	}

	@Override
	public void run() {
		FundMarketNetWorthActivity n = netWorthActivity;
		if (n != null) {
			n.tableView.setRightPartActualWidth(((FundTableConfig) n.headerConfigs.get(n.currentIndex))
					.getRightPartActualWidth(n.tableView.getRightPartWidth()));
			n.tableView.notifyDataSetChanged(false, null, n.netWorthItems);
			return;
		}
		activity.tableView.notifyDataSetChanged(false, null, activity.fundList);
	}
}
