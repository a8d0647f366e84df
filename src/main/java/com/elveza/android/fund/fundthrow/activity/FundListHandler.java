package com.elveza.android.fund.fundthrow.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Message 0, after a page is read: the page's funds take the place of that page's rows (the rows
 * of the pages before it stay), the chosen funds are marked and the table is shown, or the empty
 * note when no fund came.
 */
class FundListHandler extends Handler {
	private final FundThrowActivity activity;

	FundListHandler(FundThrowActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		FundThrowActivity a = activity;
		int keep = Math.min(a.fundList.size(), (a.queryParams.getRequestPage() - 1) * a.queryParams.getPageSize());
		List rows = new ArrayList(a.fundList.subList(0, keep));
		rows.addAll(a.queryParams.getItems());
		a.fundList = rows;
		a.markSelectedFunds();
		a.updateProgressBars();
		a.tableView.notifyDataSetChanged(false, null, a.fundList);
		if (a.fundList.isEmpty() && a.emptylayout != null) {
			a.emptytext.setText("暂无数据");
			a.emptylayout.setVisibility(View.VISIBLE);
		}
		a.closeProgress();
	}
}
