/*
 * Holds the post recommendations for one child-page module by adding an Items list to what
 * FundHomeModule carries; the list stays null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 基金超市子贴吧推荐
 * 
 */
public class FundMarketChildPageFundTibaBean extends FundHomeModule {

	private List<FundMarketChildPageFundTibaItem> Items;// 子贴吧推荐数据

	public List<FundMarketChildPageFundTibaItem> getItems() {
		return Items;
	}

	public void setItems(List<FundMarketChildPageFundTibaItem> items) {
		Items = items;
	}
	
}
