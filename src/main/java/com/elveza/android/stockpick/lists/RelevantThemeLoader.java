/*
 * Fetches the themes related to one stock code with a single request and replaces dataList with
 * each non-null reply. Paging is disabled in the constructor, no next-page request exists and
 * fillData never reports more. The code is read only when the refresh request is built.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RelevantTheme;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class RelevantThemeLoader extends
		PagedRequest<List<RelevantTheme>, RelevantTheme> {

	private String stockCode;

	/**
	 * Overrides any code given to the constructor; it affects the next refresh only.
	 */
	public void setStockCode(String code){
		stockCode = code;
	}

	public RelevantThemeLoader(ListCallback callback){
	    this(callback, null);
	}

	public RelevantThemeLoader(ListCallback callback, String stockCode) {
		super(false, callback);
		this.stockCode = stockCode;
	}

	@Override
	protected boolean fillData(List<RelevantTheme> result, boolean append) {
		boolean more = false;
		if (result != null) {
			// Cleared whatever append is; a null reply keeps the previous themes.
			dataList.clear();
			dataList.addAll(result);
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestRelevantTheme(stockCode);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}
}
