/*
 * Requests one page of stocks for a category code with a sort field, order, page number and size
 * set through setQuery, then places the reply's stock list into dataList. Refresh clears the list
 * first. No next-page request is built and fillData always returns false, so moving to another
 * page requires a new setQuery and refresh.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class RelevantStocksLoader extends PagedRequest<RelevantStocks, RelevantStock> {

	private String sortField;
	private boolean ascending;
	/**
	 * Stays 0, like pageSize, until setQuery is called; both are sent as they stand.
	 */
	private int pageNumber;
	private int pageSize;

	private String categoryCode;

	public RelevantStocksLoader(boolean supportAutoNextPage, ListCallback callback) {
	    this(supportAutoNextPage, callback, null);
	}

	public RelevantStocksLoader(boolean supportAutoNextPage, ListCallback callback, String categoryCode) {
		super(supportAutoNextPage, callback);
		this.categoryCode = categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	/**
	 * All four values are replaced at once and read only when the next refresh request is built.
	 */
	public void setQuery(String sortField, boolean ascending, int pageNumber, int pageSize) {
		this.sortField = sortField;
		this.ascending = ascending;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	@Override
	protected boolean fillData(RelevantStocks result, boolean isRefresh) {
		boolean more = false;
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}

			List<RelevantStock> newDataList = result.getRelevantStockList();
			// A missing or empty stock list leaves dataList as it is, which after a refresh means
			// empty.
			if (newDataList != null && !newDataList.isEmpty()) {
				dataList.addAll(newDataList);
			}
		}
		return more;
	}

	@Override
	protected EMRequest createRefreshConnection() {
        return ThemeRequests.getInstance().requestRelevantStocks(false, categoryCode, pageNumber, pageSize, sortField, ascending);
	}

	@Override
	protected EMRequest createMoreConnection() {
		return null;
	}



	/**
	 * Returns the page number last passed to setQuery; loading never changes it.
	 */
	public int getPageNumber() {
		return pageNumber;
	}

}
