package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** The table of funds with a daily net value (latest net value, daily change). */
public class NetWorthConfig extends FundTableConfig {
	public NetWorthConfig(Context context) {
		super(context);
	}
}
