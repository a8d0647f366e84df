package com.elveza.android.fund.activity.fundtrade.util;

/**
 * Holds the number of a bank card being added, between the add-card page and the card lists.
 */
public class BankCardHelper {
	public static String ADDCARDBACARdNUMBER;
}
