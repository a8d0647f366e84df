/*
 * Loads one unpaged list of decision rows for a stock code over a number of days. Every non-null
 * reply replaces dataList. No next-page request is built and fillData always returns false.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HKDKDecision;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class HkDkDecisionLoader extends
		PagedRequest<List<HKDKDecision>, HKDKDecision> {

	private int days;
	private String stockCode;

	public HkDkDecisionLoader(ListCallback callback) {
		super(false, callback);
	}

	public void setStockCode(String code) {
		stockCode = code;
	}

	/**
	 * Read only when the refresh request is built, so it must be set before refreshing.
	 */
	public void setDays(int d) {
		days = d;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestStkPickTrend(stockCode, days);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

	@Override
	protected boolean fillData(List<HKDKDecision> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// The list is cleared regardless of append; a null reply keeps the old rows.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}
}
