/*
 * Tracks paging for list requests: the page index to ask for, the direction of the current request
 * and whether the previous refresh succeeded. The get*RequestIndex methods both return an index
 * and set the direction flags. They move the index only while the success flag is set, and then
 * clear it, so a request repeated before setSuccessRefresh(true) returns the same page.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.fund.util.log.FundLogger;

/**
 * 分页数据状态类
 * 
 * 
 */
public class PagingState {

	private int mItemStartPosition = 0;
	private int mRequestPosition = 0;
	private int mRequestIndex = 1;
	private int mRequestCount = 30;
	private int mTotalCount = 0;

	public static int CACHE_DATA_COUNT = 30;

	public boolean isHaveLoaded() {
		return haveLoaded;
	}

	public void setHaveLoaded(boolean haveLoaded) {
		this.haveLoaded = haveLoaded;
	}

	private boolean haveLoaded;

	/**
	 * 项目起始位置
	 * 
	 * @return 项目起始位置
	 */
	public int getItemStartPosition() {
		return mItemStartPosition;
	}

	/**
	 * 设置项目起始位置
	 * 
	 * @param position
	 *            项目起始位置
	 */
	public void setItemStartPosition(int position) {
		this.mItemStartPosition = position;
	}

	/**
	 * 获取请求位置
	 * 
	 * @return 请求位置
	 */
	public int getRequestPosition() {
		return mRequestPosition;
	}

	/**
	 * 设置请求位置
	 * 
	 * @param position
	 *            请求位置
	 */
	public void setRequestPosition(int position) {
		this.mRequestPosition = position;
	}

	/**
	 * 获取请求数量
	 * 
	 * @return 请求数量
	 */
	public int getRequestCount() {
		return mRequestCount;
	}

	/**
	 * 设置请求数量
	 * 
	 * @param count
	 *            请求数量
	 */
	public void setRequestCount(int count) {
		mRequestCount = count;
	}

	/**
	 * 获取数据总数
	 * 
	 * @return 数据总数
	 */
	public int getTotalCount() {
		return mTotalCount;
	}

	/**
	 * 设置数据总数
	 * 
	 * @param count
	 *            数据总数
	 */
	public void setTotalCount(int count) {
		mTotalCount = count;
	}

	/**
	 * 是否已到最后
	 * 
	 * @return 已到最后
	 */
	public boolean isEnd() {
		return isEnd;
	}

	/**
	 * 设置是否到最后
	 * 
	 * @param isEnd
	 *            是否到最后
	 */
	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}
	private boolean isSucceedRefresh = true;

	/**
	 * 获取请求Index
	 */
	public int getRequestIndex() {
		FundLogger.debug("MKT", "setFalse");
		return mRequestIndex;
	}

	/**
	 * 获取初始页请求Index
	 */
	public int getInitialRequestIndex() {
		// Restarts paging at page 1 as a first, downward load. It clears the success flag, so the
		// next up or down call reuses page 1 until setSuccessRefresh(true) is called.
		FundLogger.debug("MKT", "setFalse");
		isSucceedRefresh = false;
		isInitialRequest = true;
		mRequestIndex = 1;
		isUpLoad = false;
		return mRequestIndex;
	}

	/**
	 * 获取请求Index
	 */
	public int getUpRequestIndex() {
		// Steps back one page only if the last refresh succeeded, then returns the page before the
		// current one. From index 3 after a success, the index becomes 2 and 1 is returned;
		// repeating without a success returns 1 again.
		FundLogger.debug("MKT", "setFalse");
		isUpLoad = true;
		if (isSucceedRefresh) {
			isSucceedRefresh = false;
			mRequestIndex--;
		}
		return mRequestIndex - 1;
	}

	/**
	 * Same as the up case but without the offset: from index 1 after a success, the index becomes
	 * 2 and 2 is returned.
	 */
	public int getDownRequestIndex() {
		isUpLoad = false;
		if (isSucceedRefresh) {
			isSucceedRefresh = false;
			mRequestIndex++;
		}
		return mRequestIndex;
	}

	/**
	 * 设置请求Index
	 * 
	 * @param requestIndex
	 *            请求Index
	 */
	public void setRequestIndex(int requestIndex) {
		// Ignored while the success flag is false, so an index set during a pending request is
		// dropped.
		FundLogger.debug("MKT", "setRequestIndex-->" + isSucceedRefresh);
		if (!isSucceedRefresh) {
			return;
		}
		mRequestIndex = requestIndex;
	}

	private boolean isEnd;

	private boolean isUpLoad;

	/**
	 * Stays true after getInitialRequestIndex until setInitial(false) is called; no other method
	 * here clears it.
	 */
	private boolean isInitialRequest;

	/**
	 * 获取是否为刷新
	 * 
	 * @return 是否为刷新
	 */
	public boolean isUpLoad() {
		return isUpLoad;
	}

	/**
	 * 设置是否刷新
	 * 
	 * @param isUpLoad
	 *            是否刷新
	 */
	public void setUpLoad(boolean isUpLoad) {
		this.isUpLoad = isUpLoad;
	}

	/**
	 * 是否为初始请求
	 * 
	 * @return 是否表初始，初始则cache为空，可能会进入载入状态
	 */
	public boolean isInitialRequest() {
		return isInitialRequest;
	}

	/**
	 * 设置是否为初始
	 * 
	 * @param isInitialRequest
	 */
	public void setInitial(boolean isInitialRequest) {
		this.isInitialRequest = isInitialRequest;
	}

	public void setSuccessRefresh(boolean isSucceedRefresh) {
		this.isSucceedRefresh = isSucceedRefresh;
		FundLogger.debug("MKT","setSuccessRefresh-->"+isSucceedRefresh);
	}
}
