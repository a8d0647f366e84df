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

	/** The number with two decimals; text that is no number comes back as it is. */
	public static String formatNumber(String text) {
		return DisplayFormatUtil.formatDecimal(text, 2);
	}

	/** As formatNumber, with a "+" before a positive value. */
	public static String formatSigned(String text) {
		String s = formatNumber(text);
		return DisplayFormatUtil.parseDoubleSafe(s) > 0 && !s.startsWith("+") ? "+" + s : s;
	}

	/** A price or net value with four decimals. */
	public static String formatPrice(String text) {
		return DisplayFormatUtil.formatDecimal(text, 4);
	}

	/** The colour resource of a change: red up, green down, grey flat or missing. */
	public static int getRiseColor(String value) {
		return DisplayFormatUtil.defaultColorForChange(value);
	}

	public static boolean isEmptyValue(String value) {
		return DisplayFormatUtil.isEmptyValue(value);
	}

	public static int dip2px(android.content.Context context, int dp) {
		return DisplayFormatUtil.dpToPx(context, dp);
	}
}
