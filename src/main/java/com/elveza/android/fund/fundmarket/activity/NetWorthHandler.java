package com.elveza.android.fund.fundmarket.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Message 0, after a page of the net-value table is read: the page's rows take the place of that
 * page's rows (the rows of the pages before it stay), the self-selected funds are marked and the
 * table shows them, or the empty note when no fund came.
 */
class NetWorthHandler extends Handler {
	private final FundMarketNetWorthActivity activity;

	NetWorthHandler(FundMarketNetWorthActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		FundMarketNetWorthActivity a = activity;
		int keep = Math.min(a.netWorthItems.size(), (a.pageState.getRequestPageIndex() - 1) * a.pageState.getPageSize());
		List rows = new ArrayList(a.netWorthItems.subList(0, keep));
		rows.addAll(a.pageState.getItems());
		a.netWorthItems.clear();
		a.netWorthItems.addAll(rows);
		a.busy = false;
		a.markSelectedFunds();
		a.updateProgressBars();
		a.tableView.notifyDataSetChanged(false, null, a.netWorthItems);
		if (a.netWorthItems.isEmpty() && a.emptyLayout != null) {
			a.emptyText.setText("暂无数据");
			a.emptyLayout.setVisibility(View.VISIBLE);
		}
		a.closeProgress();
	}
}
