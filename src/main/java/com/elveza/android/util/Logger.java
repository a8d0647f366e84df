/*
 * Static entry points that each forward one call to LogFactory.write with a fixed Android
 * priority, a tag, the message object and an optional Throwable, keeping no state of their own.
 * The one-argument forms fill in the literal tag "Logger", the two-argument forms pass the
 * caller's tag with a null Throwable, and the three-argument forms pass the Throwable through.
 * Many names are aliases for the same call, so a line's level depends only on which method is
 * picked, not on any setting here.
 */
package com.elveza.android.util;

import android.util.Log;

import com.elveza.android.util.helper.LogFactory;

/**
 * Logging by tag; lines go through {@link LogFactory#write}.
 */
public class Logger {
    /**
     * log, info, i, print, mark, trace, record, write and logWithTag all land at Log.INFO; for
     * example trace("x") and info("x") make exactly the same call, so choosing one over the other
     * changes nothing about the level.
     */
    public static void log(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void info(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * debug and d share Log.DEBUG; the message is passed on as the Object given, with no toString
     * call here, so a null msg reaches LogFactory.write unchanged.
     */
    public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "Logger", msg, null); }
    public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
    /**
     * verbose and v use Log.VERBOSE, the lowest of the five Android priorities used in this class
     * (2, against 6 for Log.ERROR).
     */
    public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "Logger", msg, null); }
    public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
    /**
     * warn and w use Log.WARN, one step below Log.ERROR in Android's priority order.
     */
    public static void warn(Object msg) { LogFactory.write(Log.WARN, "Logger", msg, null); }
    public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
    /**
     * error, e, exception and errorWithCause forward at Log.ERROR; the two-argument forms send a
     * null Throwable, so only the three-argument forms hand a cause to LogFactory.write.
     */
    public static void error(Object msg) { LogFactory.write(Log.ERROR, "Logger", msg, null); }
    public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    public static void d(Object msg) { LogFactory.write(Log.DEBUG, "Logger", msg, null); }
    public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
    public static void i(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void e(Object msg) { LogFactory.write(Log.ERROR, "Logger", msg, null); }
    public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    public static void w(Object msg) { LogFactory.write(Log.WARN, "Logger", msg, null); }
    public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
    public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
    public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "Logger", msg, null); }
    public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
    public static void print(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void mark(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void trace(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void record(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public static void write(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
    public static void write(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void write(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * Takes the message alone under the "Logger" tag, whereas logException(Throwable) takes only
     * the Throwable.
     */
    public static void exception(Object msg) { LogFactory.write(Log.ERROR, "Logger", msg, null); }
    public static void exception(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    /**
     * The message slot gets the empty string "" rather than null, and the tag is "Logger";
     * printException below makes the identical call.
     */
    public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "Logger", "", t); }
    /**
     * Takes no Throwable: it writes at Log.ERROR with a null cause, the same call as error(tag,
     * msg).
     */
    public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "Logger", "", t); }
    public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * Same call as log(tag, msg): Log.INFO, the caller's tag and no Throwable.
     */
    public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
}
