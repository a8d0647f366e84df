package com.elveza.android.fund.util;

/** Text helpers of the fund search and detail pages. */
public class SearchHighlighter {

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The text as HTML, each occurrence of the keyword (letters in any case) in a font of the
	 * given RGB colour; the text alone when there is no keyword.
	 */
	public static String highlight(String keyword, String text, int rgb) {
		if (text == null) {
			return "";
		}
		if (isEmpty(keyword)) {
			return android.text.TextUtils.htmlEncode(text);
		}
		String lower = text.toLowerCase();
		String key = keyword.toLowerCase();
		StringBuilder html = new StringBuilder();
		int from = 0;
		int at;
		while ((at = lower.indexOf(key, from)) >= 0) {
			html.append(android.text.TextUtils.htmlEncode(text.substring(from, at)));
			html.append(String.format("<font color=\"#%06X\">", rgb & 0xFFFFFF));
			html.append(android.text.TextUtils.htmlEncode(text.substring(at, at + key.length())));
			html.append("</font>");
			from = at + key.length();
		}
		html.append(android.text.TextUtils.htmlEncode(text.substring(from)));
		return html.toString();
	}
}
