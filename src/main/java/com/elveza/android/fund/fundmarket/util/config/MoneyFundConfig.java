package com.elveza.android.fund.fundmarket.util.config;

import android.content.Context;

/** The table of money funds: the income per 10,000 shares and the seven-day yearly yield (LJJZ, a rate). */
public class MoneyFundConfig extends FundTableConfig {
	public MoneyFundConfig(Context context) {
		super(context);
	}

	@Override
	protected boolean isRate(String key) {
		return "LJJZ".equals(key) || super.isRate(key);
	}
}
