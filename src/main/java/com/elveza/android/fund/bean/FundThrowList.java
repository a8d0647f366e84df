/*
 * Keeps a paged list of fund return rows, plus a separate list of ranking rows for a fund type
 * tab. updateFundThrows relies on the paging flags inherited from PagingState, so the request
 * direction must be set before a reply's rows are passed in. Both getters hand out copies.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金收益率列表数据类
 * 
 * 
 */
public class FundThrowList extends PagingState {

	private List<FundThrowInfo> fundThrows;
	private String periodType;

	/**
	 * setPeriodType takes a tab position from 0 to 6 and stores the matching code; any other
	 * position throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] periodTypes = {"0", "28", "25", "27", "31", "26", "6"};

	public FundThrowList() {
		fundThrows = new ArrayList<FundThrowInfo>();
		periodType = "1";
	}

	/**
	 * 时间段类型
	 */
	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(int position) {
		periodType = periodTypes[position];
	}

	/**
	 * 清空列表
	 */
	public void clearFundThrows() {
		fundThrows.clear();
	}

	/**
	 * 获取收益率信息列表
	 * 
	 * @return 收益率列表
	 */
	public List<FundThrowInfo> getFundThrows() {
		List<FundThrowInfo> items = new ArrayList<FundThrowInfo>();

		items.addAll(fundThrows);

		return items;
	}

	/**
	 * 更新收益率信息列表
	 * 
	 * @param items
	 *            要更新的收益率信息列表
	 */
	public void updateFundThrows(List<FundThrowInfo> items) {
		if (isInitialRequest())
			fundThrows.clear();

		if (isUpLoad()) {
			FundLogger.debug("MTK", "upload---->");
			fundThrows.addAll(0, items);
			// Caps the list at 60 by dropping rows from the end, the side away from the newly
			// prepended page.
			if (fundThrows.size() > 60) {
				while (fundThrows.size() > 60) {
					fundThrows.remove(fundThrows.size() - 1);
				}
			}

		} else {
			FundLogger.debug("MTK", "download---->");
			fundThrows.addAll(items);
			// When appending pushes the size past 60, the first getRequestCount() rows are
			// removed. With the default count of 30, a 60-row list plus a 30-row page grows to 90
			// and is cut back to 60.
			if (fundThrows.size() > 60) {
				for (int i = 0; i < getRequestCount(); i++) {
					fundThrows.remove(0);
				}
			}
		}
	}

	/**
	 * 添加收益率信息
	 * 
	 * @param item
	 *            要添加的收益率信息
	 */
	public void addFundThrow(FundThrowInfo item) {
		fundThrows.add(item);
	}

	/** The fixed-investment ranking rows of the older ranking screen, and its fund type tab. */
	private final List<FundThrow> throwItems = new ArrayList<FundThrow>();
	private byte currentFundType;

	public List<FundThrow> getList() {
		return new ArrayList<FundThrow>(throwItems);
	}

	public void addItem(FundThrow item) {
		throwItems.add(item);
	}

	/** Drops the rows before a new reply fills the list. */
	public void reset() {
		throwItems.clear();
	}

	public String getCurrentFundType() {
		// A byte value such as 3 comes back as "3"; before any call it is "0".
		return String.valueOf(currentFundType);
	}

	public void setCurrentFundType(byte type) {
		currentFundType = type;
	}
}
