/*
 * Pairs two string arrays, buy points and sell points; the getters return the stored arrays
 * themselves, so edits by a caller change this bean.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;

public class FundBuyAndSellPointBean implements Serializable{
	
	private String[] BuyPoints;
	private String[] SellPoints;
	
	public String[] getBuyPoints() {
		return BuyPoints;
	}
	public void setBuyPoints(String[] buyPoints) {
		BuyPoints = buyPoints;
	}
	public String[] getSellPoints() {
		return SellPoints;
	}
	public void setSellPoints(String[] sellPoints) {
		SellPoints = sellPoints;
	}
}
