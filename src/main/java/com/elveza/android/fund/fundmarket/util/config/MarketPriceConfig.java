package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** The table of listed funds with their market price and discount rate. */
public class MarketPriceConfig extends FundTableConfig {
	public MarketPriceConfig(Context context) {
		super(context);
	}
}
