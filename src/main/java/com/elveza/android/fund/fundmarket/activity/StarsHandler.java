package com.elveza.android.fund.fundmarket.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Message 0, after a page of the rating list is read: the page's funds take the place of that
 * page's rows (the rows of the pages before it stay), the self-selected funds are marked and the
 * table shows them.
 */
class StarsHandler extends Handler {
	private final FundMarketStarsActivity activity;

	StarsHandler(FundMarketStarsActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		FundMarketStarsActivity a = activity;
		int keep = Math.min(a.fundList.size(), (a.dataModel.getPageIndex() - 1) * a.dataModel.getPageSize());
		List rows = new ArrayList(a.fundList.subList(0, keep));
		rows.addAll(a.dataModel.getItems());
		a.fundList.clear();
		a.fundList.addAll(rows);
		a.hasMore = a.fundList.size() < a.dataModel.getTotalCount();
		a.loading = false;
		a.syncSelectedFunds();
		a.updateProgressBars();
		a.tableView.notifyDataSetChanged(false, null, a.fundList);
		a.closeProgress();
	}
}
