package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** The table of listed funds with their weekly change, market price and discount rate. */
public class WeeklyMarketPriceConfig extends FundTableConfig {
	public WeeklyMarketPriceConfig(Context context) {
		super(context);
	}
}
