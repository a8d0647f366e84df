package com.elveza.android.fund.util;

/** Keys of the fund screens' shared preferences. */
public class ConstSP {
	/** Whether the own funds have been imported from the stock list once. */
	public static final String HASIMPORT = "hasimport";
}
