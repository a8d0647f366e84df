/*
 * Serializable holder for a list of BankCard entries; the list starts empty, and the setter stores
 * the passed list itself.
 */
package com.elveza.android.fund.fundtrade.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundBankCard implements Serializable {
	private ArrayList<BankCard> BankCardList = new ArrayList<BankCard>();

	public ArrayList<BankCard> getBankCardList() {
		return BankCardList;
	}

	public void setBankCardList(ArrayList<BankCard> bankCardList) {
		BankCardList = bankCardList;
	}

}
