/*
 * Builds paged limit-up monitor requests from a type, a category, market and sector filters and
 * page settings, and merges replies into the inherited dataList. Refresh starts from the stored
 * page number, while the next-page request starts from held rows plus one. All settings are read
 * when each request is built, so changes apply to the next request.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class LimitUpMonitorLoader extends
		PagedRequest<List<LimitUpMonitor>, LimitUpMonitor> {
	private final int defaultPageSize = 20; //默认每页请求20个
	private int pageSize = defaultPageSize;// 每页要求表格的长度，默认为20
	/**
	 * Starts at 1 and is sent as the first argument of every request.
	 */
	private int type = 1;
	private int pageNumber = 1;// 当前页码
	private String category;
	private String marketFilter;
	private String sectorFilter;

	public LimitUpMonitorLoader(boolean supportAutoNextPage,
			ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Both filters are replaced together; passing null for one clears only that field's value.
	 */
	public void setFilters(String market, String sector){
		marketFilter = market;
		sectorFilter = sector;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestLimitUpMonitor(type,
				pageNumber, pageSize, category, marketFilter, sectorFilter);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// After one page of 20 rows the second argument is 21.
		return ThemeRequests.getInstance().requestLimitUpMonitor(type,
				dataList.size() + 1, pageSize, category, marketFilter, sectorFilter);
	}

	@Override
	protected boolean fillData(List<LimitUpMonitor> result, boolean isRefresh) {
		boolean more = false;
		// A null reply keeps the current rows and reports no further page.
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// With pageSize 20, a reply of 20 allows another page and a reply of 12 ends paging.
			if (result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}

}
