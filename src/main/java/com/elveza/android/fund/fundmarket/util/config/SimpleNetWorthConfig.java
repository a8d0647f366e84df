package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** A net-value table without the "购买" column. */
public class SimpleNetWorthConfig extends FundTableConfig {
	public SimpleNetWorthConfig(Context context) {
		super(context);
	}
}
