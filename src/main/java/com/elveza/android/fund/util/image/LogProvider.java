/*
 * Hands out one shared TagLogger and sets its tag on every call, to the given tag or to
 * "CommonLog" when it is null or empty, so a later call changes the tag for every holder.
 */
package com.elveza.android.fund.util.image;

public class LogProvider {

	private static TagLogger logger;
	private static final String TAG = "CommonLog";

	public static TagLogger getLogger() {
		if (null == logger) {
			logger = new TagLogger();
		}
		logger.setTag(TAG);
		return logger;
	}

	public static TagLogger getLoggerByTag(String tag) {
		if (null == logger) {
			logger = new TagLogger();
		}
		if (null == tag || tag.length() < 1) {
			logger.setTag(TAG);
		} else {
			logger.setTag(tag);
		}
		return logger;
	}

}
