package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the estimate list: the fund type asked for, the page to ask next (from 1), the
 * pages read so far, the server's total and the funds of the last page read.
 */
public class FundData {
	private byte type;
	private int page = 1;
	private int pageSize = 20;
	private int pages;
	private int total;
	private List<FundItem> items = new ArrayList<FundItem>();

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<FundItem> getItems() {
		return items;
	}

	public void setItems(List<FundItem> items) {
		this.items = items;
	}
}
