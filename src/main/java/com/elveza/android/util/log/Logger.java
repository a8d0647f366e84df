/*
 * Static logging front end: each call prefixes the text with a bracketed tag and hands it to one
 * shared Log4jWrapper, obtained from LoggerFile for the tag "MarketApp" when the class loads. The
 * public mutable DEBUG flag gates every call here and is checked again inside the wrappers.
 */
package com.elveza.android.util.log;

public class Logger {

	private static final String TAG = "MarketApp";

	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);

	public static boolean DEBUG = true;

	public static void v(String tag, String text) {
		if (DEBUG) {
			// For example, v("Net", "ok") logs "[Net]ok" at trace level, with no space after the
			// bracket.
			log4j.trace("[" + tag + "]" + text);
		}
	}

	public static void i(String tag, String text) {
		if (DEBUG) {
			log4j.info("[" + tag + "]" + text);
		}
	}

	public static void d(String tag, String text) {
		if (DEBUG) {
			log4j.debug("[" + tag + "]" + text);
		}
	}

	public static void w(String tag, String text) {
		if (DEBUG) {
			log4j.warn("[" + tag + "]" + text);
		}
	}

	public static void e(String tag, String text) {
		if (DEBUG) {
			log4j.error("[" + tag + "]" + text);
		}
	}

	public static void e(Exception e) {
		if (DEBUG) {
			// Because the argument is an Exception, this resolves to the error(Throwable) overload
			// rather than error(Object).
			log4j.error(e);
		}
	}

	/**
	 * The one-argument overloads put the fixed TAG in place of a caller tag.
	 */
	public static void v(String text) {
		if (DEBUG) {
			log4j.trace("[" + TAG + "]" + text);
		}
	}

	public static void i(String text) {
		if (DEBUG) {
			log4j.info("[" + TAG + "]" + text);
		}
	}

	public static void d(String text) {
		if (DEBUG) {
			log4j.debug("[" + TAG + "]" + text);
		}
	}

	public static void w(String text) {
		if (DEBUG) {
			log4j.warn("[" + TAG + "]" + text);
		}
	}

	public static void e(String text) {
		if (DEBUG) {
			log4j.error("[" + TAG + "]" + text);
		}
	}

}
