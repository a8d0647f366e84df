package com.elveza.android.fund.fundmarket.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.elveza.android.fund.bean.FundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Message 0, after a page of the estimate list is read: the page's funds take the place of that
 * page's rows (the rows of the pages before it stay), the self-selected funds are marked and the
 * table shows them, or the empty note when no fund came.
 */
class EstimateHandler extends Handler {
	private final FundMarketEstimateActivity activity;

	EstimateHandler(FundMarketEstimateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		FundMarketEstimateActivity a = activity;
		int keep = Math.min(a.fundList.size(), (a.fundData.getPage() - 1) * a.fundData.getPageSize());
		List<FundItem> rows = new ArrayList<FundItem>(a.fundList.subList(0, keep));
		rows.addAll(a.fundData.getItems());
		a.fundList.clear();
		a.fundList.addAll(rows);
		a.hasMore = a.fundList.size() < a.fundData.getTotal();
		a.requesting = false;
		a.markSelectedFunds();
		a.updateProgressBars();
		a.tableView.notifyDataSetChanged(false, null, a.fundList);
		if (a.fundList.isEmpty() && a.emptyLayout != null) {
			a.emptyText.setText("暂无数据");
			a.emptyLayout.setVisibility(View.VISIBLE);
		}
		a.closeProgress();
	}
}
