package com.elveza.android.fund.util.log;

import com.elveza.android.fund.util.ServerIPManager;

/**
 * Each call is forwarded to com.elveza.android.util.log.Logger only while
 * ServerIPManager.isShowLogIP() returns true; otherwise the message is dropped. The flag is read
 * on every call, so a change to it applies from the next message on.
 */
public class Logger {
	public static void v(String tag, String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.d(tag, msg);
	}

	/** A debug line without a tag, as d. */
	public static void debug(String msg) {
		d(msg);
	}

	/** A debug line, as d. */
	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	/** A debug line, as d. */
	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.e(tag, msg);
	}

	public static void e(Exception e) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.e(e);
	}

	public static void v(String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.v(msg);
	}

	public static void i(String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.i(msg);
	}

	public static void d(String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.d(msg);
	}

	public static void w(String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.w(msg);
	}

	public static void e(String msg) {
		if (ServerIPManager.isShowLogIP())
			com.elveza.android.util.log.Logger.e(msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void print(String msg) {
		i(msg);
	}
}
