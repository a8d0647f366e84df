/*
 * Holds the recommendation cards for one child-page module by adding an Items list to what
 * FundHomeModule carries; the list stays null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 基金超市子理财师推荐
 * 
 */
public class FundMarketChildPageFundSpBean extends FundHomeModule {

	private List<FundMarketChildPageFundSpItem> Items;// 子理财师推荐数据

	public List<FundMarketChildPageFundSpItem> getItems() {
		return Items;
	}

	public void setItems(List<FundMarketChildPageFundSpItem> items) {
		Items = items;
	}
	
	
}
