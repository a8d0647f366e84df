/*
 * Keeps paging state for a loaded list: whether loading has started, the start index of the held
 * items, the request position and count, the total and an end flag. The second block of methods
 * only delegate to the same fields, so each pair of names reads and writes one value.
 */
package com.elveza.android.fund.bean;

public class PageBean {

	/**
	 * Static and not final, so all instances share one value, and changing it alters what
	 * getCacheCount returns everywhere.
	 */
	public static int CACHE_DATA_COUNT = 30;

	private boolean haveLoaded; // 是否已经初始化过

	private int mItemStartPosition = 0; // 数据开始下标
	private int mRequestPosition = 0;

	/**
	 * Starts at 30 like CACHE_DATA_COUNT but is a separate field, so changing one leaves the
	 * other.
	 */
	private int mRequestCount = 30;

	private int mTotalCount = 0;// 总数量

	private boolean isEnd; // 是否请求筛选结束
	
	public boolean isHaveLoaded() {
		return haveLoaded;
	}

	public void setHaveLoaded(boolean haveLoaded) {
		this.haveLoaded = haveLoaded;
	}

	public int getItemStartPosition() {
		return mItemStartPosition;
	}

	public void setItemStartPosition(int mItemStartPosition) {
		this.mItemStartPosition = mItemStartPosition;
	}

	public int getRequestPosition() {
		return mRequestPosition;
	}

	public void setRequestPosition(int mRequestPosition) {
		this.mRequestPosition = mRequestPosition;
	}

	public int getRequestCount() {
		return mRequestCount;
	}

	public void setRequestCount(int mRequestCount) {
		this.mRequestCount = mRequestCount;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public void setTotalCount(int mTotalCount) {
		this.mTotalCount = mTotalCount;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	// The paging state as the trade query page (FundTradeQueryActivity) names it: the page is the
	// request position, the total the total count, and an empty last page ends the paging.

	public int getCacheCount() {
		return CACHE_DATA_COUNT;
	}

	public int getPageIndex() {
		return getRequestPosition();
	}

	public int getCurrentPage() {
		return getRequestPosition();
	}

	public void setPage(int page) {
		setRequestPosition(page);
	}

	/**
	 * Writes the request count, not the total.
	 */
	public void setCount(int count) {
		setRequestCount(count);
	}

	public int getTotal() {
		return getTotalCount();
	}

	public void setTotal(int total) {
		setTotalCount(total);
	}

	/**
	 * isEmpty and isEnd read one flag, so marking the list ended also makes it report empty.
	 */
	public boolean isEmpty() {
		return isEnd();
	}

	public void setEmpty(boolean empty) {
		setEnd(empty);
	}
}
