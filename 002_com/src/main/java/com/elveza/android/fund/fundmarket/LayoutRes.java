package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The layouts of the fund detail pages. */
public class LayoutRes {
	public static final int f_activityfragment_funddetail = R.layout.f_activityfragment_funddetail;
	public static final int f_activity_fund_search = R.layout.f_activity_fund_search;
	public static final int f_footer_fund_search = R.layout.f_footer_fund_search;
}
