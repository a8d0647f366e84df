/*
 * Holds the strategy-zone entries for one child-page module by adding a Datas list to what
 * FundHomeModule carries; the list stays null until set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 基金超市子策略专区
 * 
 */
public class FundMarketChildPageFundTacticBean extends FundHomeModule {

	private List<FundMarketChildPageFundTacticItem> Datas;// 子策略专区数据

	public List<FundMarketChildPageFundTacticItem> getDatas() {
		return Datas;
	}

	public void setDatas(List<FundMarketChildPageFundTacticItem> datas) {
		Datas = datas;
	}
	
}
