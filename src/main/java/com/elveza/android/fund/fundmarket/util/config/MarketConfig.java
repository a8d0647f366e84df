package com.elveza.android.fund.fundmarket.util.config;

/** The market table page showing now, and how many columns of its scrolling part fit at once. */
public class MarketConfig {
	public static double columnWeight = 3.0;
	private static int pageType;

	public static void setPageType(int type) {
		pageType = type;
	}

	public static int getPageType() {
		return pageType;
	}
}
