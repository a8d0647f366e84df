/*
 * Adapts the Log4jWrapper methods onto an org.apache.log4j Logger supplied at construction, so
 * output goes wherever that log4j logger's appenders send it. Each method checks Logger.DEBUG
 * first and, when it is set, forwards the call unchanged to the log4j method of the same level.
 */
package com.elveza.android.util.log;

public class LogToFile extends LoggerFile.Log4jWrapper{
	/**
	 * Every logging method dereferences this delegate, so it must be set before any call is made.
	 */
	private org.apache.log4j.Logger log4j = null;

	protected LogToFile() {
	}

	public LogToFile(org.apache.log4j.Logger log4j) {
		this.log4j = log4j;
	}

	@Override
	public void trace(Object message) {
		if (Logger.DEBUG)
			log4j.trace(message);
	}

	@Override
	public void trace(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.trace(message, t);
	}

	@Override
	public void debug(Object message) {
		if (Logger.DEBUG)
			log4j.debug(message);
	}

	@Override
	public void debug(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.debug(message, t);
	}

	@Override
	public void info(Object message) {
		if (Logger.DEBUG)
			log4j.info(message);
	}

	@Override
	public void info(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.info(message, t);
	}

	@Override
	public void warn(Object message) {
		if (Logger.DEBUG)
			log4j.warn(message);
	}

	@Override
	public void warn(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.warn(message, t);
	}

	@Override
	public void warn(Throwable t) {
		// For the throwable-only overloads, the throwable is passed as both message and cause, so
		// log4j prints its string form as the message followed by its stack trace.
		if (Logger.DEBUG)
			log4j.warn(t, t);
	}

	@Override
	public void error(Object message) {
		if (Logger.DEBUG)
			log4j.error(message);
	}

	@Override
	public void error(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.error(message, t);
	}

	@Override
	public void error(Throwable t) {
		if (Logger.DEBUG)
			log4j.error(t, t);
	}

	@Override
	public void fatal(Object message) {
		if (Logger.DEBUG)
			log4j.fatal(message);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		if (Logger.DEBUG)
			log4j.fatal(message, t);
	}

	@Override
	public void fatal(Throwable t) {
		if (Logger.DEBUG)
			log4j.fatal(t, t);
	}

}
