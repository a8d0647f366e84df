/*
 * Payload of a recharge fund query: the list of FundCashRechargeBean entries plus a support value,
 * carried as the Data of FundCashRechargeResult.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;
import java.util.List;

public class FundCashRechargeData implements Serializable {
	private List<FundCashRechargeBean> HqbRechargeFundList;
	/**
	 * Despite its name this is a single String, not a collection; any splitting into items is left
	 * to callers.
	 */
	private String SupportList;

	public List<FundCashRechargeBean> getHqbRechargeFundList() {
		return HqbRechargeFundList;
	}

	public void setHqbRechargeFundList(List<FundCashRechargeBean> hqbRechargeFundList) {
		HqbRechargeFundList = hqbRechargeFundList;
	}

	public String getSupportList() {
		return SupportList;
	}

	public void setSupportList(String supportList) {
		SupportList = supportList;
	}

}
