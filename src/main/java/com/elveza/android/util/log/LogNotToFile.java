/*
 * Forwards each log4j-style logging call to Android's Log class under one fixed tag, and writes
 * nothing to a file. Every method first checks the shared Logger.DEBUG switch and does nothing
 * when it is false, so clearing that flag silences this logger at once. Trace maps to verbose;
 * debug, info and warn map to their namesakes; both error and fatal use the error priority.
 */
package com.elveza.android.util.log;

import android.util.Log;

public class LogNotToFile extends LoggerFile.Log4jWrapper {
	private String mTag = "";

	public LogNotToFile(String tag) {
		super();
		// The tag is fixed per instance, so every line this object writes carries the same logcat
		// tag.
		mTag = tag;
	}

	@Override
	public void trace(Object message) {
		// The message must be non-null, because its toString result is what gets logged.
		if (Logger.DEBUG)
			Log.v(mTag, message.toString());
	}

	@Override
	public void trace(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.v(mTag, message.toString(), t);
	}

	@Override
	public void debug(Object message) {
		if (Logger.DEBUG)
			Log.d(mTag, message.toString());
	}

	@Override
	public void debug(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.d(mTag, message.toString(), t);
	}

	@Override
	public void info(Object message) {
		if (Logger.DEBUG)
			Log.i(mTag, message.toString());
	}

	@Override
	public void info(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.i(mTag, message.toString(), t);
	}

	@Override
	public void warn(Object message) {
		if (Logger.DEBUG)
			Log.w(mTag, message.toString());
	}

	@Override
	public void warn(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.w(mTag, message.toString(), t);
	}

	@Override
	public void warn(Throwable t) {
		if (Logger.DEBUG)
			Log.w(mTag, t);
	}

	@Override
	public void error(Object message) {
		if (Logger.DEBUG)
			Log.e(mTag, message.toString());
	}

	@Override
	public void error(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.e(mTag, message.toString(), t);
	}

	@Override
	public void error(Throwable t) {
		// With no message, an empty string is passed, so only the throwable's stack trace carries
		// information.
		if (Logger.DEBUG)
			Log.e(mTag, "", t);
	}

	@Override
	public void fatal(Object message) {
		if (Logger.DEBUG)
			Log.e(mTag, message.toString());
	}

	@Override
	public void fatal(Object message, Throwable t) {
		if (Logger.DEBUG)
			Log.e(mTag, message.toString(), t);
	}

	@Override
	public void fatal(Throwable t) {
		if (Logger.DEBUG)
			Log.e(mTag, "", t);
	}

}
