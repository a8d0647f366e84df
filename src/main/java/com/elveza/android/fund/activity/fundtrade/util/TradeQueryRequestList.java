/*
 * Holds one paged list of trade-application records and a period string, on top of the paging
 * state kept by PageBean. reset and clearItems drop only the items. resetAll also sets the item
 * start and request positions back to 1 and clears the loaded flag. Pages are fixed at 20 records.
 */
package com.elveza.android.fund.activity.fundtrade.util;

import com.elveza.android.fund.bean.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易申请数据
 */
public class TradeQueryRequestList extends PageBean {

	private List<TradeQueryRequestData> mList=new ArrayList<TradeQueryRequestData>();

	public TradeQueryRequestList() {
	}

	public void reset(){
		mList.clear();
	}

	public List<TradeQueryRequestData> getList(){
		return mList;
	}

	public void AddItem(TradeQueryRequestData mTradeQueryRequestData){
		mList.add(mTradeQueryRequestData);
	}

	public void resetAll() {
		mList.clear();
		setItemStartPosition(1);
		setRequestPosition(1);
		setHaveLoaded(false);
	}

	@Override
	public int getRequestCount() {
		return 20;
	}
	
	private String Period = "";
	/**
	 * @return period
	 */
	public String getPeriod() {
		return Period;
	}
	/**
	 * @param period 要设置的 period
	 */
	public void setPeriod(String period) {
		Period = period;
	}

	/** Drops the items only, as reset does. */
	public void clearItems() {
		reset();
	}

	/**
	 * Delegates to AddItem, so both spellings append to the same list.
	 */
	public void addItem(TradeQueryRequestData item) {
		AddItem(item);
	}
}
