package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The layouts of the fund detail pages. */
public class LayoutRes {
	public static final int f_activityfragment_funddetail = R.layout.f_activityfragment_funddetail;
}
