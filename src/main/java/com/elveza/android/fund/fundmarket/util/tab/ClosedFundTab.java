package com.elveza.android.fund.fundmarket.util.tab;

import android.content.Context;

/** The closed-end funds of the self-selected list (price, change, volume, turnover, previous close). */
public class ClosedFundTab extends FundTab {
	public ClosedFundTab(Context context) {
		super(context);
	}
}
