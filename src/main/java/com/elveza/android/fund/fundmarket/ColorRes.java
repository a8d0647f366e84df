/*
 * Gives the app's generated colour ids short constant names, so the fund market code can use them
 * without importing R.
 */
package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The colours of the fund charts. */
public class ColorRes {
	public static final int paint_coordinate_bg = R.color.paint_coordinate_bg;
	public static final int paint_coordinate_text = R.color.paint_coordinate_text;
	public static final int paint_frame_line = R.color.paint_frame_line;
	public static final int paintview_frame_bg = R.color.paintview_frame_bg;
	public static final int keyword_highlight = R.color.keyword_highlight;
	/**
	 * Colour of the sort header labels. setupSortHeaders and refreshTable apply it to every header
	 * text they set.
	 */
	public static final int textsort = R.color.textsort;
}
