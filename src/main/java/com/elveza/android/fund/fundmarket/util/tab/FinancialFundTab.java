package com.elveza.android.fund.fundmarket.util.tab;

import android.content.Context;

/** The wealth-management funds of the self-selected list: the income per 10,000 shares and the seven-day yearly yield (LJJZ, a rate). */
public class FinancialFundTab extends FundTab {
	public FinancialFundTab(Context context) {
		super(context);
	}

	@Override
	protected boolean isRate(String key) {
		return "LJJZ".equals(key) || super.isRate(key);
	}
}
