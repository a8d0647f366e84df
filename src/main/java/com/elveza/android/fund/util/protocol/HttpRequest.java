/*
 * Mutable holder that moves through HttpTaskRunner's queue. The caller sets url and multiline. The
 * runner writes the page text into result and sets resultReady only when reading succeeds. The two
 * charset fields are fallbacks for when the content-type header gives no usable charset: UTF-8 on
 * the cmwap path and GB2312 on the other path.
 */
package com.elveza.android.fund.util.protocol;

import android.os.Handler;

public class HttpRequest {
	public Handler handler;
	public short requestType;
	public String url;
	public String result;
	/** The page text a bar-name lookup got back. */
	public String response;
	public String gb2312Charset = "GB2312";
	public String utf8Charset = "UTF-8";
	/**
	 * Stays false after a failed fetch, so a receiver must check it before trusting result.
	 */
	public boolean resultReady = false;
	/**
	 * When true, every line, including the first, is prefixed with "\n", so result starts with a
	 * newline. When false, lines are joined with no separator.
	 */
	public boolean multiline = false; //是否多行(每行前加换行符)
	
	public static final short CODE_1 = 1;
	public static final short CODE_3 = 3;
	public static final short CODE_4 = 4;
	public static final short CODE_5 = 5;
	public static final short CODE_6 = 6;
	public static final short CODE_7 = 7;
	public static final short CODE_8 = 8;
	public static final short CODE_9 = 9;
	public static final short CODE_10 = 10;
	public static final short CODE_11 = 11;
	public static final short CODE_12 = 12;
	public static final short CODE_13 = 13;
	public static final short CODE_14 = 14;
	public static final short CODE_15 = 15;
	public static final short CODE_16 = 16;
	public static final short CODE_17 = 17;
	public static final short CODE_18 = 18;
	public static final short CODE_22 = 22;
	public static final short CODE_23 = 23;
	
	public static final short CODE_28 = 28;
}
