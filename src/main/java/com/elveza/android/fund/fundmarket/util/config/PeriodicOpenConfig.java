package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** The table of periodically opened funds (closed period, agreed yearly yield, next open day). */
public class PeriodicOpenConfig extends FundTableConfig {
	public PeriodicOpenConfig(Context context) {
		super(context);
	}
}
