/*
 * Collects fund net worth rows added one at a time and hands them out either as a copy or split by
 * fund category, which getList(int) recomputes from each row's type name on every call. It also
 * remembers the type code to request, chosen by index, and the list of dates to show.
 */
package com.elveza.android.fund.bean.listbean;

import com.elveza.android.util.AppContext;
import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.PageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基金净值 列表
 */
public class FundNetWorthList extends PageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The only store of rows: AddItem appends, reset empties it, and both getList methods read it
	 * without changing it.
	 */
	private List<FundNetWorth> mList = new ArrayList<FundNetWorth>();
	// 类型
	private static final String[] FUND_THROW_TYPE = { "1", "2", "3", "4", "qt" };
	// 请求的类型
	private String mCurrentFundType = FUND_THROW_TYPE[0];
	// 显示的日期
	private List<String> mShowDay = new ArrayList<String>();

	/**
	 * @return currentFundType
	 */
	public String getCurrentFundType() {

		return mCurrentFundType;
	}

	/**
	 * 设置基金类型
	 */
	public void setCurrentFundType(int CurrentFundType) {
		// The argument is an index into FUND_THROW_TYPE, so only 0..4 are valid, 4 gives "qt", and
		// anything else throws ArrayIndexOutOfBoundsException.
		mCurrentFundType = FUND_THROW_TYPE[CurrentFundType];
	}

	/**
	 * 重置，删除所有内容
	 * 
	 */
	public void reset() {
		mList.clear();
	}

	/**
	 * @return 列表的副本
	 */
	public List<FundNetWorth> getList() {

		// A new list, so callers may add or remove without touching mList; the row objects
		// themselves are shared.
		List<FundNetWorth> list = new ArrayList<FundNetWorth>();

		list.addAll(mList);

		return list;
	}

	/**
	 * 按基金类型 0开放基金，1货币基金，2理财基金，其他封闭式 return list
	 */
	public List<FundNetWorth> getList(int type) {
		List<FundNetWorth> mListOpen = new ArrayList<FundNetWorth>();
		List<FundNetWorth> mListCur = new ArrayList<FundNetWorth>();
		List<FundNetWorth> mListFina = new ArrayList<FundNetWorth>();
		List<FundNetWorth> mListClose = new ArrayList<FundNetWorth>();
		// A row whose type name matches none of currency, financial or closed-end lands in the
		// open bucket.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getmType(AppContext.getContext()).equals(FundApp.FUND_TYPENAME_CURRENCY)) {// 货币
				mListCur.add(mList.get(i));
			} else if (mList.get(i).getmType(AppContext.getContext()).equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {// 理财
				mListFina.add(mList.get(i));

			} else if (mList.get(i).getmType(AppContext.getContext()).equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {// 封闭
				mListClose.add(mList.get(i));

			} else {// 开放
				mListOpen.add(mList.get(i));
			}
		}

		// Any type other than 0, 1 or 2 falls to the closed-end bucket, so 5 or -1 also gives the
		// closed list.
		switch (type) {
		case 0:// 开放
			break;
		case 1:// 货币
			mListOpen = mListCur;
			break;
		case 2:// 理财
			mListOpen = mListFina;
			break;
		case 3:// 封闭
		default:
			mListOpen = mListClose;
			break;
		}

		return mListOpen;
	}

	/**
	 * 添加一项
	 * 
	 * @param mFundThrow
	 */
	public void AddItem(FundNetWorth mFundThrow) {

		mList.add(mFundThrow);
	}

	/**
	 * 显示的日期
	 * 
	 * @return
	 */
	public List<String> getmShowDay() {
		// Returns the live list, not a copy as getList does.
		return mShowDay;
	}

	public void setmShowDay(List<String> mShowDay) {
		this.mShowDay = mShowDay;
	}

}
