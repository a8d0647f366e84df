/*
 * Fetches a single unpaged list of industry leader rows for a stock code and day count and
 * replaces dataList with each non-null reply. Paging is disabled in the constructor, no next-page
 * request exists, and fillData never reports more.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HKIndustryLeader;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class HkIndustryLeaderLoader extends
		PagedRequest<List<HKIndustryLeader>, HKIndustryLeader> {

	private int days;
	private String stockCode;

	public HkIndustryLeaderLoader(ListCallback callback) {
		super(false, callback);
	}

	public void setStockCode(String code){
		stockCode = code;
	}

	/**
	 * Takes effect at the next refresh, when the code and days are read.
	 */
	public void setDays(int d){
		days = d;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestStkPickSummary(stockCode, days);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

	@Override
	protected boolean fillData(List<HKIndustryLeader> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// Clears on every non-null reply, ignoring append; a null reply keeps the current
			// rows.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}
}
