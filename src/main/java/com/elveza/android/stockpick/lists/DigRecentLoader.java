/*
 * Builds paged DigRecent requests from a category, a keyword with its filter value, and page
 * settings, then merges each reply into the inherited dataList. Refresh uses the stored page
 * number, and the next-page request passes held rows plus one. fillData clears the list only on
 * refresh and reports more only for a full page.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.DigRecent;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class DigRecentLoader extends PagedRequest<List<DigRecent>,DigRecent> {
	/**
	 * Starting value for pageSize; later calls to setPageSize do not touch it.
	 */
	private final int defaultPageSize = 20; //默认每页请求20个
	private int pageSize = defaultPageSize;// 每页要求表格的长度，默认为20
	private int pageNumber = 1;// 当前页码
	private String category;// 分类
	private String keyword;
	private int filterValue;

	public DigRecentLoader(boolean supportAutoNextPage, ListCallback callback) {
		super(supportAutoNextPage, callback);
	}

	public void setPageSize(int pageSize){
		this.pageSize = pageSize;
	}

	public int getPageSize(){
		return pageSize;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public String getCategory(){
		return category;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * Both values are stored together and read on every request, refresh or next page.
	 */
	public void setFilter(String key, int value){
		keyword = key;
		this.filterValue = value;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestDigRecent(pageNumber, pageSize, category, keyword, filterValue);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// With 20 rows held the first argument is 21, not the stored page number.
		return ThemeRequests.getInstance().requestDigRecent(dataList.size()+1, pageSize, category, keyword, filterValue);
	}

	@Override
	protected boolean fillData(List<DigRecent> result, boolean isRefresh) {
		boolean more = false;
		// A null result adds nothing and returns false, so paging stops.
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// At pageSize 20, exactly 20 rows gives true and 19 gives false.
			if (result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}

}
