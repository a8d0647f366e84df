package com.elveza.android.fund.util;

/** Text helpers of the fund search and detail pages. */
public class SearchHighlighter {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
