package com.elveza.android.fund.fundmarket.util.tab;

/** The kinds of fund list the tabs serve. */
public class FundTabType {
	public static final int TYPE_SELFFUND = 1;
}
