package com.elveza.android.fund.fundmarket.activity;

import android.view.View;

/** Shows the search history: its tab, the kept funds and, when there are some, the clear footer. */
class ShowHistoryRunnable implements Runnable {

	private final FundSearchActivity activity;

	ShowHistoryRunnable(FundSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeLoading();
		activity.historyTab.setVisibility(View.VISIBLE);
		activity.resultList.removeFooterView(activity.footerView);
		if (activity.resultAdapter.getCount() > 0) {
			activity.resultList.addFooterView(activity.footerView);
		}
		activity.resultAdapter.notifyDataSetChanged();
		activity.showResultList();
	}
}
