/*
 * Keeps the fund net-value rows of a paged market list on top of PagingState, whose upload and
 * initial-request flags and request count decide how new rows are merged. Rows are prepended when
 * paging upward and appended otherwise, and the opposite end is trimmed so only a bounded window
 * stays in memory. getList(int, Context) splits the held rows by fund type for tabbed views, while
 * the no-argument getList hands out a copy. A list of day strings and a current fund-type code are
 * kept alongside.
 */
package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.PagingState;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FundNetWorthList extends PagingState implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FundNetWorth> mList = new ArrayList<FundNetWorth>();
	/**
	 * Works although the array is declared below, because static fields are set when the class
	 * loads, before any instance field initializer runs.
	 */
	private String mCurrentFundType = FUND_THROW_TYPE[0];
	private static final String[] FUND_THROW_TYPE = {"1", "2", "3", "4", "qt"};

	public String getCurrentFundType() {
		return this.mCurrentFundType;
	}

	/**
	 * Index must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException and leaves the
	 * current type unchanged.
	 */
	public void setCurrentFundType(int index) {
		this.mCurrentFundType = FUND_THROW_TYPE[index];
	}

	public void reset() {
		this.mList.clear();
	}

	/**
	 * Returns a fresh copy, so callers can change it without touching the held rows.
	 */
	public List<FundNetWorth> getList() {
		List<FundNetWorth> tList = new ArrayList<FundNetWorth>();
		tList.addAll(mList);
		return tList;
	}

	public void setList(List<FundNetWorth> mList) {
		this.mList = mList;
	}

	/**
	 * Rows whose type matches none of stock, bond or money go to the index 0 list; 1 gives stock,
	 * 2 bond and every other index money. Duplicates, judged by equals, are dropped. If anything
	 * throws, the live internal list is returned instead of a copy.
	 */
	public List<FundNetWorth> getList(int index, Context mCxt) {
		synchronized (mList) {
			try {
				List<FundNetWorth> mAllMarrList = new ArrayList<FundNetWorth>();
				List<FundNetWorth> mGPList = new ArrayList<FundNetWorth>();
				List<FundNetWorth> mZJList = new ArrayList<FundNetWorth>();
				List<FundNetWorth> mZQList = new ArrayList<FundNetWorth>();
				for (int i = 0; i < mList.size(); i++) {
					FundNetWorth mBean = mList.get(i);
					if (mBean.getmType(mCxt).equals(FundConst.FundTypeNames.STOCK)) {     //股票型基金
						if (!mGPList.contains(mBean)) {
							mGPList.add(mBean);
						}
					} else if (mBean.getmType(mCxt).equals(FundConst.FundTypeNames.BOND)) {    //债券型
						if (!mZJList.contains(mBean)) {
							mZJList.add(mBean);
						}
					} else if (mBean.getmType(mCxt).equals(FundConst.FundTypeNames.MONEY)) {    //货币型
						if (!mZQList.contains(mBean)) {
							mZQList.add(mBean);
						}
					} else {
						if (!mAllMarrList.contains(mBean)) {
							mAllMarrList.add(mBean);
						}
					}
				}
				switch (index) {
					case 0:
						return mAllMarrList;
					case 1:
						return mGPList;
					case 2:
						return mZJList;
					default:
						return mZQList;
				}
			} catch (Exception e) {
				return mList;
			}
		}
	}

	/**
	 * Caps the list at 60: an upward insert at the front drops the last row, otherwise the append
	 * drops the first row, so the 61st row pushes out the one farthest from it.
	 */
	public void addNewItem(FundNetWorth item) {
		if (isUpLoad()) {
			mList.add(0, item);
			FundLogger.debug("MKT", "size:" + mList.size());
			if (mList.size() > 60) {
				mList.remove(mList.size() - 1);
			}
			FundLogger.debug("MKT", "size:" + mList.size());
		} else {
			mList.add(item);
			FundLogger.debug("MKT", "size:" + mList.size());
			if (mList.size() > 60) {
				mList.remove(0);
			}
			FundLogger.debug("MKT", "size:" + mList.size());
		}
	}

	/**
	 * Keeps about twice the request count; with a count of 20 and 40 held rows, appending 20 gives
	 * 60, over the cap of 40, so the first 20 are removed and 40 remain.
	 */
	public void AddItems(List<FundNetWorth> itemList) {
		if (isInitialRequest()) {
			mList.clear();
		}

		if (isUpLoad()) {
			FundLogger.debug("MKT", "isUpload------->" + (getRequestCount() * 2));
			mList.addAll(0, itemList);
			if (mList.size() > getRequestCount() * 2) {
				while (mList.size() > getRequestCount() * 2) {
					mList.remove(mList.size() - 1);
				}
			}
		} else {
			FundLogger.debug("MKT", "isDownLoad------->" + (getRequestCount() * 2));
			mList.addAll(itemList);
			if (mList.size() > getRequestCount() * 2) {
				for (int i = 0; i < getRequestCount(); i++) {
					mList.remove(0);
				}
			}
		}
	}

	/**
	 * Appends with no paging flags and no cap, unlike the two methods above.
	 */
	public void AddItem(FundNetWorth item) {
		mList.add(item);
	}

	public List<String> getmShowDay() {
		return mShowDay;
	}

	public void setmShowDay(List<String> mShowDay) {
		this.mShowDay = mShowDay;
	}

	private List<String> mShowDay = new ArrayList<String>();

	@Override
	public String toString() {
		return "mlist:" + mList.size();
	}
}
