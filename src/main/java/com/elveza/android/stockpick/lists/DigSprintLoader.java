/*
 * Requests DigSprint rows page by page using the stored category, keyword, filter value and page
 * size, and merges each reply into the inherited dataList. The refresh request starts from the
 * stored page number. Each next-page request starts from the count of held rows plus one. A reply
 * shorter than pageSize stops further paging.
 */
package com.elveza.android.stockpick.lists;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.DigSprint;
import com.elveza.service.theme.ThemeRequests;

import java.util.List;

public class DigSprintLoader extends PagedRequest<List<DigSprint>,DigSprint> {
	/**
	 * Gives pageSize its first value; setPageSize overrides pageSize alone.
	 */
	private final int defaultPageSize = 20; //默认每页请求20个
	private int pageSize = defaultPageSize;
	private int pageNumber = 1;
	private int filterValue;
	private String category;// 分类
	private String keyword;

	public DigSprintLoader(boolean supportAutoNextPage, ListCallback callback) {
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

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * The keyword and filter value are kept until the next call and sent with every request.
	 */
	public void setFilter(String key, int value){
		keyword = key;
		this.filterValue = value;
	}

	@Override
	protected EMRequest createRefreshConnection() {
		return ThemeRequests.getInstance().requestDigSprint(pageNumber, pageSize, category, keyword, filterValue);
	}

	@Override
	protected EMRequest createMoreConnection() {
		// For example, 40 rows held makes the first argument 41.
		return ThemeRequests.getInstance().requestDigSprint(dataList.size()+1, pageSize, category, keyword, filterValue);
	}

	@Override
	protected boolean fillData(List<DigSprint> result, boolean isRefresh) {
		boolean more = false;
		// A null result changes nothing and reports no further page.
		if (result != null) {
			if (isRefresh) {
				dataList.clear();
			}
			dataList.addAll(result);
			// A reply of pageSize rows or more allows another page; fewer ends it.
			if (result.size() >= pageSize) {
				more = true;
			}
		}
		return more;
	}

}
