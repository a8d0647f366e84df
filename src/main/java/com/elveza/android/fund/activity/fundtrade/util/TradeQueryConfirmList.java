/*
 * Keeps one query's confirmed-trade rows plus a period string, on top of the paging state from
 * PageBean. reset and clearItems drop only the rows, while resetAll also puts paging back to
 * position 1 and marks nothing as loaded.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

public class TradeQueryConfirmList extends PageBean {

	/**
	 * getList returns this list directly, so callers share it and can change it.
	 */
	private List<TradeQueryConfirmData> mList = new ArrayList<TradeQueryConfirmData>();
	/**
	 * Starts as empty text and is null only if set to null.
	 */
	private String Period = "";

	public void reset() {
		mList.clear();
	}

	public List<TradeQueryConfirmData> getList() {
		return mList;
	}

	public void AddItem(TradeQueryConfirmData mTradeQueryConfirmData) {
		mList.add(mTradeQueryConfirmData);
	}

	/**
	 * 清空列表并重置分页状态
	 */
	public void resetAll() {

		this.mList.clear();// 清空列表
		this.setItemStartPosition(1);// 重置起始位置
		this.setRequestPosition(1);// 重置请求的页号
		this.setHaveLoaded(false);
	}

	/**
	 * Fixed page size, so each request asks for 20 rows.
	 */
	@Override
	public int getRequestCount() {

		return 20;
	}

	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}

	/** Drops the items only, as reset does. */
	public void clearItems() {
		reset();
	}

	/**
	 * Same as AddItem: it appends to the end and allows duplicates.
	 */
	public void addItem(TradeQueryConfirmData item) {
		AddItem(item);
	}
}
