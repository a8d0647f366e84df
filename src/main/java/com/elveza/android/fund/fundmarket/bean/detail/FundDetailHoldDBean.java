package com.elveza.android.fund.fundmarket.bean.detail;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable container of three holding lists: FundDetailStockbean, FundDetailZQbean and
 * FundDetailFofbean rows. Each list is kept by reference and stays null until its setter runs, so
 * readers must handle null as well as empty lists.
 */
public class FundDetailHoldDBean implements Serializable {

	private List<FundDetailStockbean> fundStocks;
	private List<FundDetailZQbean> fundboods;
	private List<FundDetailFofbean> fundfofs;

	public List<FundDetailStockbean> getFundStocks() {
		return fundStocks;
	}

	public void setFundStocks(List<FundDetailStockbean> fundStocks) {
		this.fundStocks = fundStocks;
	}

	public List<FundDetailZQbean> getFundboods() {
		return fundboods;
	}

	public void setFundboods(List<FundDetailZQbean> fundboods) {
		this.fundboods = fundboods;
	}

	public List<FundDetailFofbean> getFundfofs() {
		return fundfofs;
	}

	public void setFundfofs(List<FundDetailFofbean> fundfofs) {
		this.fundfofs = fundfofs;
	}

}
