/*
 * Holds the list of recommended FundTradePurchaseQuickBuyItem entries behind a getter and setter
 * that share the list reference.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.List;

public class FundTradePurchaseQuickBuyBean implements Serializable {

	/**
	 * Package-visible, so same-package code can bypass the accessors.
	 */
	List<FundTradePurchaseQuickBuyItem> RecommendFunds;

	public List<FundTradePurchaseQuickBuyItem> getRecommendFunds() {
		return RecommendFunds;
	}

	public void setRecommendFunds(
			List<FundTradePurchaseQuickBuyItem> recommendFunds) {
		RecommendFunds = recommendFunds;
	}

}
