package com.elveza.android.fund.fundmarket.util.tab;

import android.content.Context;

/** The open funds of the self-selected list (estimate, estimated change, net value, daily change). */
public class OpenFundTab extends FundTab {
	public OpenFundTab(Context context) {
		super(context);
	}
}
