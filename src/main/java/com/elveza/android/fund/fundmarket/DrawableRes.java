/*
 * Gives the generated drawable ids short constant names for the fund market screens. Those screens
 * set them as backgrounds on the title bar buttons and on the sort arrows.
 */
package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The icons of the fund detail pages. */
public class DrawableRes {
	/**
	 * Background of the title bar's second right button, which opens the search page.
	 */
	public static final int searchbutton = R.drawable.searchbutton;
	public static final int fund_trend_selected = R.drawable.fund_trend_selected;
	public static final int fund_trend_black = R.drawable.fund_trend_black;
	public static final int fund_networth_unselected = R.drawable.fund_networth_unselected;
	public static final int fund_networth_black = R.drawable.fund_networth_black;
	public static final int fund_rank_unselected = R.drawable.fund_rank_unselected;
	public static final int fund_rank_black = R.drawable.fund_rank_black;
	public static final int fund_archives_unselected = R.drawable.fund_archives_unselected;
	public static final int fund_archives_black = R.drawable.fund_archives_black;
	public static final int fund_ba_unselected = R.drawable.fund_ba_unselected;
	public static final int fund_ba_black = R.drawable.fund_ba_black;
	/**
	 * Background of the title bar's right button on both list screens.
	 */
	public static final int fund_selected = R.drawable.fund_selected;
	/**
	 * Set on the active sort column when sortOrder is 1. The down arrow below goes with sortOrder
	 * 0.
	 */
	public static final int sortuparrow = R.drawable.sortuparrow;
	public static final int sortdownarrow = R.drawable.sortdownarrow;
}
