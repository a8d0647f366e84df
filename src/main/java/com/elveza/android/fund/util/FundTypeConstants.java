package com.elveza.android.fund.util;

/**
 * The fund types the detail page tells apart, and the marks put before a fund's name when it is
 * kept in the self-selected list. Money funds (TYPE_1) and wealth-management funds (TYPE_2) have
 * no estimate; QDII funds (TYPE_3) have neither estimate nor ranking.
 */
public class FundTypeConstants {
	public static final String TYPE_1 = "货币型";
	public static final String TYPE_2 = "理财型";
	public static final String TYPE_3 = "QDII";
	public static final String DEFAULT_TYPE = "";
	public static final String PREFIX_1 = "1|";
	public static final String PREFIX_2 = "2|";
	public static final String PREFIX_3 = "3|";
	public static final String PREFIX_DEFAULT = "0|";
}
