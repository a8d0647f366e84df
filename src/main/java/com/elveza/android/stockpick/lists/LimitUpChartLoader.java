/*
 * Fetches a single unpaged list of limit-up chart entries for one stock code and replaces dataList
 * with each non-null reply. No next-page request is built and the more flag stays false. The code
 * must be set before refresh, when it is read.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.LimitUpChartInfo;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class LimitUpChartLoader extends PagedRequest<List<LimitUpChartInfo>, LimitUpChartInfo> {

	private String stockCode;

	public LimitUpChartLoader(ListCallback callback) {
		super(false, callback);
	}

	public void setStockCode(String stockCode){
		this.stockCode = stockCode;
	}

	/**
	 * Returns the code that the next refresh will send, not one taken from the reply.
	 */
	public String getStockCode(){
		return stockCode;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestLimitUpChartInfo(stockCode);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}

	@Override
	protected boolean fillData(List<LimitUpChartInfo> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// Cleared whatever append is; a null reply keeps the earlier entries.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}
}
