/*
 * Gives the generated view ids short constant names, so the fund market activities can find their
 * views with findViewById once their layout has been set as the content view.
 */
package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The view ids of the fund detail pages. */
public class IdRes {
	public static final int TitleBar = R.id.TitleBar;
	public static final int vp_funddetail = R.id.vp_funddetail;
	public static final int bottommenu = R.id.bottommenu;
	public static final int textview_empty = R.id.textview_empty;
	public static final int textview_cancel = R.id.textview_cancel;
	public static final int textview_histroyTab = R.id.textview_histroyTab;
	public static final int edittext_search = R.id.edittext_search;
	public static final int imageview_clearInput = R.id.imageview_clearInput;
	public static final int listView = R.id.listView;
	public static final int view_bottomhint = R.id.view_bottomhint;
	/**
	 * Looked up inside the title bar rather than the whole screen. It is shown only while the
	 * shared selected-fund text is not blank after trimming.
	 */
	public static final int rigth_hot_dot = R.id.rigth_hot_dot;
	public static final int navbar_more_img = R.id.navbar_more_img;
	public static final int navbar_descre_text = R.id.navbar_descre_text;
	public static final int navbar = R.id.navbar;
	/**
	 * setupSortHeaders reads the header layout, text and arrow ids as three parallel arrays by
	 * column index, so layout n, text n and arrow n must belong to the same column.
	 */
	public static final int headerlayout1 = R.id.headerlayout1;
	public static final int headerlayout2 = R.id.headerlayout2;
	public static final int headerlayout3 = R.id.headerlayout3;
	public static final int headview1 = R.id.headview1;
	public static final int headview2 = R.id.headview2;
	public static final int headview3 = R.id.headview3;
	public static final int sortarrow1 = R.id.sortarrow1;
	public static final int sortarrow2 = R.id.sortarrow2;
	public static final int sortarrow3 = R.id.sortarrow3;
	public static final int tableview = R.id.tableview;
	/**
	 * Shown with a no-data note when a loaded page leaves the estimate list empty, and hidden
	 * again before each new request.
	 */
	public static final int empty_layout = R.id.empty_layout;
	public static final int empty_text = R.id.empty_text;
	public static final int bottominfo = R.id.bottominfo;
	public static final int rlSelfFundHint = R.id.rlSelfFundHint;
	public static final int imageview_hint = R.id.imageview_hint;
	public static final int btnImportFunds = R.id.btnImportFunds;
	public static final int btnSyncFunds = R.id.btnSyncFunds;
}
