package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The view ids of the fund detail pages. */
public class IdRes {
	public static final int TitleBar = R.id.TitleBar;
	public static final int vp_funddetail = R.id.vp_funddetail;
	public static final int bottommenu = R.id.bottommenu;
}
