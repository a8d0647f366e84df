package com.elveza.android.fund.fundmarket.util.config;

/** The kinds of fund market table. */
public class TableType {
	public static final int TYPE_NETWORTH = 1;
}
