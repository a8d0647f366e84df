package com.elveza.android.fund.fundmarket.model;

import com.elveza.android.fund.bean.FundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one fund market table (the rating list): the category asked for, the page to ask
 * next (from 1), the pages read so far, the server's total and the funds of the last page read.
 */
public class FundMarketDataModel {
	/** Rows the table keeps built around the visible ones. */
	public static int cacheDataCount = 60;

	private byte type;
	private int pageIndex = 1;
	private int pageSize = 20;
	private int loadedPageCount;
	private int totalCount;
	private List<FundItem> items = new ArrayList<FundItem>();

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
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

	public int getLoadedPageCount() {
		return loadedPageCount;
	}

	public void setLoadedPageCount(int loadedPageCount) {
		this.loadedPageCount = loadedPageCount;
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
