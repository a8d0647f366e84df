/*
 * Static logging front with the default tag "Logger2", routing every call through LogFactory.write
 * with a fixed priority. LogFactory.getLogger returns LogFactory's nested Logger2, an instance
 * type with the same simple name. Code in this package outside LogFactory that writes plain
 * Logger2 gets this static class instead.
 */
package com.elveza.android.util.helper;

import android.util.Log;

/**
 * Static logging by tag; see {@link LogFactory} for where lines go.
 */
public class Logger2 {

    /**
     * INFO: visible in logcat only while DebugLog is enabled, and never kept in a file.
     */
    public static void log(Object msg) {
        LogFactory.write(Log.INFO, "Logger2", msg, null);
    }

    public static void log(String tag, Object msg) {
        LogFactory.write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.INFO, tag, msg, t);
    }

    public static void info(Object msg) {
        LogFactory.write(Log.INFO, "Logger2", msg, null);
    }

    public static void info(String tag, Object msg) {
        LogFactory.write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.INFO, tag, msg, t);
    }

    /**
     * DEBUG and, below, VERBOSE are dropped entirely while DebugLog is disabled.
     */
    public static void debug(Object msg) {
        LogFactory.write(Log.DEBUG, "Logger2", msg, null);
    }

    public static void debug(String tag, Object msg) {
        LogFactory.write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.DEBUG, tag, msg, t);
    }

    public static void verbose(Object msg) {
        LogFactory.write(Log.VERBOSE, "Logger2", msg, null);
    }

    public static void verbose(String tag, Object msg) {
        LogFactory.write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.VERBOSE, tag, msg, t);
    }

    /**
     * WARN reaches logcat always and the current log file when LogFactory.enabled is true and
     * LOG_DIR is set.
     */
    public static void warn(Object msg) {
        LogFactory.write(Log.WARN, "Logger2", msg, null);
    }

    public static void warn(String tag, Object msg) {
        LogFactory.write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.WARN, tag, msg, t);
    }

    /**
     * ERROR is written the same way as WARN but marked E in the file.
     */
    public static void error(Object msg) {
        LogFactory.write(Log.ERROR, "Logger2", msg, null);
    }

    public static void error(String tag, Object msg) {
        LogFactory.write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.ERROR, tag, msg, t);
    }

    /**
     * d, i, e and w repeat debug, info, error and warn with the same priorities and default tag.
     */
    public static void d(Object msg) {
        LogFactory.write(Log.DEBUG, "Logger2", msg, null);
    }

    public static void d(String tag, Object msg) {
        LogFactory.write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.DEBUG, tag, msg, t);
    }

    public static void i(Object msg) {
        LogFactory.write(Log.INFO, "Logger2", msg, null);
    }

    public static void i(String tag, Object msg) {
        LogFactory.write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.INFO, tag, msg, t);
    }

    public static void e(Object msg) {
        LogFactory.write(Log.ERROR, "Logger2", msg, null);
    }

    public static void e(String tag, Object msg) {
        LogFactory.write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.ERROR, tag, msg, t);
    }

    public static void w(Object msg) {
        LogFactory.write(Log.WARN, "Logger2", msg, null);
    }

    public static void w(String tag, Object msg) {
        LogFactory.write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.WARN, tag, msg, t);
    }

    /**
     * The empty message with t gives a newline then the stack trace; with t null only an empty
     * ERROR line is written.
     */
    public static void logException(Throwable t) {
        LogFactory.write(Log.ERROR, "Logger2", "", t);
    }

    public static void printException(Throwable t) {
        LogFactory.write(Log.ERROR, "Logger2", "", t);
    }

    /**
     * Passing the throwable as both msg and t prints its trace once, not twice.
     */
    public static void exception(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.ERROR, tag, msg, t);
    }

    public static void errorWithCause(String tag, Object msg, Throwable t) {
        LogFactory.write(Log.ERROR, tag, msg, t);
    }

    /**
     * INFO, identical to log(tag, msg).
     */
    public static void logWithTag(String tag, Object msg) {
        LogFactory.write(Log.INFO, tag, msg, null);
    }
}
