/*
 * Holds numeric result codes as constants on an interface, each named after its own value, so
 * CODE_10063 equals 10063. Some are typed int and some short; a short constant widens to int when
 * compared with an int code, so both kinds match the same number. As compile-time constants they
 * can serve as switch case labels and are copied into the code that uses them, so changing a value
 * means recompiling every user.
 */
package com.elveza.android.fund.util;

/**
 * Interface fields are implicitly public, static and final, so the written modifiers add nothing;
 * a class that implements this interface can use the names unqualified.
 */
public interface ResultCodes {
	
	/**
	 * Blocks are not sorted by value, so a code is found by its name, not by its position in the
	 * file.
	 */
	public static final int CODE_10063 = 10063;
	public static final int CODE_10062 = 10062;
	public static final int CODE_10061 = 10061;
	public static final int CODE_10092 = 10092;
	public static final int CODE_10093 = 10093;
	public static final int CODE_10109 = 10109;
	public static final int CODE_10115 = 10115;
	public static final int CODE_10090 = 10090;
	public static final int CODE_10100 = 10100;
	public static final int CODE_15000 = 15000;
	public static final int CODE_15001 = 15001;
	public static final int CODE_15003 = 15003;
	public static final int CODE_15004 = 15004;
	public static final int CODE_15005 = 15005;
	public static final int CODE_15006 = 15006;
	public static final int CODE_15007 = 15007;
	public static final int CODE_15018 = 15018;
	public static final int CODE_15010 = 15010;
	public static final int CODE_15011 = 15011;
	public static final int CODE_15012 = 15012;
	public static final int CODE_15013 = 15013;
	public static final int CODE_15017 = 15017;
	public static final int CODE_15899 = 15899;
	public static final int CODE_18956 = 18956;
	public static final int CODE_19999 = 19999;
	public static final int CODE_20000 = 20000;
	public static final int CODE_2355 = 2355;

	/**
	 * Every short value must fit in -32768 to 32767; the largest here is 32212, and raising one
	 * past 32767 would no longer compile.
	 */
	public static final short CODE_26523 = 26523;
	public static final short CODE_26528 = 26528;
	public static final short CODE_26526 = 26526;
	public static final short CODE_28569 = 28569;
	public static final short CODE_28570 = 28570;
	public static final short CODE_5003 = 5003;
	public static final short CODE_5626 = 5626;
	public static final short CODE_5680 = 5680;
	public static final short CODE_30112 = 30112;
	public static final short CODE_32212 = 32212;
	public static final short CODE_26581 = 26581;
	public static final short CODE_5681 = 5681;
	public static final short CODE_5684 = 5684;
	public static final short CODE_5683 = 5683;

	public static final short CODE_2210 = 2210;
	public static final short CODE_2211 = 2211;
	public static final short CODE_2230 = 2230;
	public static final short CODE_2231 = 2231;
	public static final short CODE_2232 = 2232;
	public static final short CODE_2225 = 2225;
	public static final short CODE_3214 = 3214;
	public static final short CODE_3215 = 3215;
	public static final short CODE_2224 = 2224;
	public static final short CODE_2115 = 2115;

	public static final short CODE_30003 = 30003;
	public static final short CODE_30004 = 30004;
	/**
	 * int and short declarations are interleaved from here on; for equality tests against an int
	 * code the declared type makes no difference.
	 */
	public static final int CODE_20011 = 20011;
	public static final int CODE_20012 = 20012;
	public static final int CODE_20088 = 20088;
	public static final int CODE_20037 = 20037;
	public static final int CODE_20013 = 20013;
	public static final int CODE_20014 = 20014;
	public static final int CODE_20015 = 20015;
	public static final int CODE_20016 = 20016;
	public static final int CODE_20017 = 20017;
	public static final int CODE_20018 = 20018;
	public static final int CODE_20019 = 20019;
	public static final short CODE_3660 = 3660;
	public static final short CODE_3661 = 3661;
	public static final short CODE_3662 = 3662;
	public static final short CODE_3663 = 3663;
	public static final short CODE_3664 = 3664;
	public static final int CODE_20098 = 20098;
	public static final int CODE_20097 = 20097;
	public static final int CODE_20096 = 20096;
	public static final int CODE_20094 = 20094;
	public static final int CODE_20100 = 20100;
	public static final int CODE_29860 = 29860;
	public static final short CODE_3665 = 3665;
	public static final short CODE_26525 = 26525;
	public static final short CODE_26527 = 26527;
	public static final short CODE_26520 = 26520;
	public static final int CODE_2356 = 2356;
	public static final short CODE_11007 = 11007;
	public static final short CODE_13006 = 13006;
	public static final short CODE_13007 = 13007;
	public static final int CODE_2900 = 2900;
	public static final int CODE_2901 = 2901;
	public static final short CODE_30007 = 30007;
	public static final short CODE_30009 = 30009;
	public static final short CODE_30010 = 30010;
	public static final short CODE_30012 = 30012;
	public static final short CODE_30013 = 30013;
	/**
	 * Typed int unlike the neighbouring 300xx codes, yet its value fits in a short, so as a
	 * constant expression it can still be assigned to a short variable without a cast.
	 */
	public static final int CODE_30014 = 30014;
	public static final short CODE_1001 = 1001;
	public static final short CODE_1002 = 1002;
	public static final short CODE_1003 = 1003;
	public static final short CODE_1004 = 1004;
	public static final short CODE_1005 = 1005;
	public static final short CODE_1006 = 1006;
	public static final short CODE_1007 = 1007;
	public static final short CODE_1011 = 1011;
	public static final short CODE_1012 = 1012;
	public static final short CODE_21001 = 21001;
	public static final short CODE_21002 = 21002;
	public static final short CODE_21004 = 21004;
	public static final short CODE_21005 = 21005;

	public static final short CODE_11000 = 11000;
	public static final short CODE_11001 = 11001;
	public static final short CODE_11002 = 11002;
	public static final short CODE_11003 = 11003;
	public static final short CODE_11004 = 11004;
	public static final short CODE_11005 = 11005;
	public static final short CODE_11006 = 11006;
	public static final int CODE_2316 = 2316;
	public static final int CODE_1444 = 1444;
	public static final int CODE_5023 = 5023;
	/**
	 * The smallest value in the interface; it is an ordinary int code like the others.
	 */
	public static final int CODE_100 = 100;
	public static final int CODE_2208 = 2208;
	public static final int CODE_2325 = 2325;
	public static final int CODE_2326 = 2326;
	public static final int CODE_2327 = 2327;
	public static final int CODE_2328 = 2328;
	public static final int CODE_2207 = 2207;
	public static final int CODE_2251 = 2251;
	public static final int CODE_2203 = 2203;

	/**
	 * Another int block; CODE_10060 here and CODE_10061 to CODE_10063 in the first block are
	 * separate constants that only happen to be numerically adjacent.
	 */
	public static final int CODE_10000 = 10000;
	public static final int CODE_10005 = 10005;
	public static final int CODE_10007 = 10007;
	public static final int CODE_10008 = 10008;
	public static final int CODE_10009 = 10009;
	public static final int CODE_10010 = 10010;
	public static final int CODE_11189 = 11189;
	public static final int CODE_10020 = 10020;
	public static final short CODE_10035 = 10035;
	public static final short CODE_10036 = 10036;
	public static final short CODE_10037 = 10037;
	public static final int CODE_10060 = 10060;

}
