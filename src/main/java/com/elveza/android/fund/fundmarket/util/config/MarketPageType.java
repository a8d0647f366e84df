package com.elveza.android.fund.fundmarket.util.config;

/** The fund market's table pages. */
public class MarketPageType {
	public static final int TYPE_ESTIMATE = 1;
}
