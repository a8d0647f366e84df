/*
 * Serializable holder for a list of BankInfo entries. The getter returns the stored list reference
 * itself, or null if the list was never assigned.
 */
package com.elveza.android.fund.funduser;

import com.elveza.android.fund.bean.fundtrade.BankInfo;

import java.io.Serializable;
import java.util.List;

public class FundBankWithOpenTimeBean implements Serializable{
	private List<BankInfo> BankCardList;
	
	/**
	 * @return the bankCardList
	 */
	public List<BankInfo> getBankCardList() {
		return BankCardList;
	}
}
