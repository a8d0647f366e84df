/*
 * Gives the generated layout ids short constant names for the fund market screens, which use them
 * as content views or as the table's header layouts.
 */
package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The layouts of the fund detail pages. */
public class LayoutRes {
	public static final int f_activityfragment_funddetail = R.layout.f_activityfragment_funddetail;
	/**
	 * This constant points to the f_activity_fund_search_old layout, not to a layout of the same
	 * name.
	 */
	public static final int f_activity_fund_search = R.layout.f_activity_fund_search_old;
	public static final int f_footer_fund_search = R.layout.f_footer_fund_search;
	public static final int f_activity_fundestimate = R.layout.f_activity_fundestimate;
	/**
	 * Two-column right header that setupSortHeaders uses for fund types 10 and 11. Every other
	 * type gets the three-column header below.
	 */
	public static final int right_sortheader_type2items = R.layout.right_sortheader_type2items;
	public static final int right_sortheader_type3items = R.layout.right_sortheader_type3items;
	public static final int left_sortheader_type_other = R.layout.left_sortheader_type_other;
	public static final int f_activity_fundnetworth = R.layout.f_activity_fundnetworth;
	public static final int f_activity_fundselfselected = R.layout.f_activity_fundselfselected;
	public static final int left_sortheader_type_self = R.layout.left_sortheader_type_self;
}
