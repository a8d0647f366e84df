package com.elveza.android.fund.fundmarket.util.table;

/** The market tables' layout: how many columns of the scrolling part show at once. */
public class TableConfig {
	public static double visibleColumnCount = 3;
}
