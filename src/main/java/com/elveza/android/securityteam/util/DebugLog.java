/*
 * Gates Android logging behind static flags that all start false, so nothing is logged until one
 * is set.
 */
package com.elveza.android.securityteam.util;

import android.util.Log;

public class DebugLog {
	
	private static boolean debugEnabled = false;
	
	private static boolean infoEnabled = false;

	/**
	 * Public so other classes can test it before printing stack traces; error also logs only when
	 * it is set.
	 */
	public static boolean stackTraceEnabled = false;
	
	public static void debug(String tag, String msg) {
		if (debugEnabled)
			Log.d(tag, msg);
	}
	
	public static void info(String tag, String msg) {
		if (infoEnabled)
			Log.i(tag, msg);
	}	
	
	public static void error(String tag, String msg) {
		if (stackTraceEnabled)
			Log.e(tag, msg);
	}

}
