package com.elveza.android.fund.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed-investment fund list's query: the fund type tab, the page asked for (1-based, a page
 * of pageSize funds), and what the last reply told: its funds, the pages loaded and the total.
 */
public class FundThrowQuery {
	private byte fundType;
	private int requestPage = 1;
	private int pageSize = 20;
	private int pageCount;
	private int totalCount;
	private List<FundItem> items = new ArrayList<FundItem>();

	public byte getFundType() {
		return fundType;
	}

	public void setFundType(byte fundType) {
		this.fundType = fundType;
	}

	public int getRequestPage() {
		return requestPage;
	}

	public void setRequestPage(int requestPage) {
		this.requestPage = requestPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<FundItem> getItems() {
		return items;
	}

	public void setItems(List<FundItem> items) {
		this.items = items;
	}
}
