/*
 * Thin wrappers over android.util.Log that write only when ServerAddressManager.isDebugMode() is
 * true, using either a caller tag or the fixed tag "AcmeApp". logLong splits long text into pieces
 * of maxLength characters.
 */
package com.elveza.android.fund.util.log;

import android.util.Log;

import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.util.helper.Logger2;

public class FundLogger {
	private static final String TAG = "AcmeApp";
	/**
	 * Piece size for logLong, in characters.
	 */
	private static int maxLength = 2000;

	public static void verbose(String tag, String msg) {
		if (ServerAddressManager.isDebugMode()) {
			// Prefixing "" turns a null message into "null", so Log never receives null.
			Log.v(tag, "" + msg);
		}
	}

	public static void info(String tag, String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.i(tag, "" + msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.d(tag, "" + msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.w(tag, "" + msg);
		}
	}

	public static void error(String tag, String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.e(tag, "" + msg);
		}
	}

	public static void logException(Exception e) {

		if (ServerAddressManager.isDebugMode()) {
			Logger2.printException(e);
		}
	}

	public static void verbose(String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.v(TAG, "" + msg);
		}
	}

	public static void info(String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.i(TAG, "" + msg);
		}
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void debug(String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.d(TAG, "" + msg);
		}
	}

	public static void warn(String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.w(TAG, "" + msg);
		}
	}

	public static void error(String msg) {
		if (ServerAddressManager.isDebugMode()) {
			Log.e(TAG, "" + msg);
		}
	}

	/**
	 * 打印过长日志
	 */
	public static void logLong(String TAG, String content) {
		if (ServerAddressManager.isDebugMode()) {
			int strLength = content.length();
			int start = 0;
			int end = maxLength;
			// Example: 4500 characters log [0,2000) under TAG0, [2000,4000) under TAG1 and the
			// rest under TAG; exactly 2000 goes out whole under TAG. After 100 pieces the loop
			// stops, so text past 200,000 characters is not logged.
			for (int i = 0; i < 100; i++) {
				// 剩下的文本还是大于规定长度则继续重复截取并输出
				if (strLength > end) {
					Log.e(TAG + i, content.substring(start, end));
					start = end;
					end = end + maxLength;
				} else {
					Log.e(TAG, content.substring(start, strLength));
					break;
				}
			}
		}
	}

}
