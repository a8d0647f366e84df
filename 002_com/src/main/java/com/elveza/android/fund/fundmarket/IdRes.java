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
}
