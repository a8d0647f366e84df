package com.elveza.android.fund.fundmarket.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging of the net-value table: the page to ask next (from 1), the pages read so far, the
 * server's total and the rows of the last page read.
 */
public class PageInfo {
	private int requestPageIndex = 1;
	private int pageIndex;
	private int pageSize = 20;
	private int totalCount;
	private List items = new ArrayList();

	public int getRequestPageIndex() {
		return requestPageIndex;
	}

	public void setRequestPageIndex(int requestPageIndex) {
		this.requestPageIndex = requestPageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}
}
