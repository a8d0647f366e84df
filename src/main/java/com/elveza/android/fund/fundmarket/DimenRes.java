/*
 * Gives the generated dimension ids short constant names for the fund market screens. The values
 * are resource ids, so callers pass them to getDimensionPixelSize to get pixels.
 */
package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The text sizes of the fund charts. */
public class DimenRes {
	public static final int minline_textsize_mid = R.dimen.minline_textsize_mid;
	public static final int minline_textsize_small = R.dimen.minline_textsize_small;
	public static final int minline_textsize_smallest = R.dimen.minline_textsize_smallest;
	public static final int titlebar_textsize = R.dimen.titlebar_textsize;
	public static final int titlebar_textsize_small = R.dimen.titlebar_textsize_small;
	/**
	 * Text size of the Paint that measures ten full-width characters. That width plus 45 dp sets
	 * the table's left column width.
	 */
	public static final int rankinglistrow_text_size_middle = R.dimen.rankinglistrow_text_size_middle;
	/**
	 * The table's sort bar is made one pixel taller than this dimension.
	 */
	public static final int sortheader_height_2 = R.dimen.sortheader_height_2;
	public static final int titlebar_height = R.dimen.titlebar_height;
	public static final int navbar_height = R.dimen.navbar_height;
	public static final int scrollinfo_height = R.dimen.scrollinfo_height;
	public static final int bottominfo_height = R.dimen.bottominfo_height;
	public static final int synchint_height = R.dimen.synchint_height;
}
