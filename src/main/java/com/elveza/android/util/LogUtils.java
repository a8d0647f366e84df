/*
 * Forwards each log call to LogFactory.write as an android.util.Log level (VERBOSE, DEBUG, INFO,
 * WARN or ERROR), a tag, a message object and an optional throwable. The outer class and six of
 * its nested classes share one static method set. They differ only in the literal tag used when
 * the caller gives none, which is each class's own simple name. AppLogger and its subclasses
 * Logger4 and Log4jLogger instead fix the tag when the object is built. LoggerFactory.getLogger
 * hands out Logger4 objects and refreshes its public logDir field from LogFactory.LOG_DIR on the
 * way. Many method names are aliases that map to the same level, so choosing one name over another
 * changes nothing in the output.
 */
package com.elveza.android.util;

import android.util.Log;

import com.elveza.android.util.helper.LogFactory;

/**
 * Logging by tag; lines go through {@link LogFactory#write}. The nested classes are the named
 * loggers that callers import.
 */
public class LogUtils {
    /**
     * The one-argument form uses the literal "LogUtils" as its tag and null as the throwable. The
     * whole call is the write call itself, so any filtering or formatting happens inside
     * LogFactory.write.
     */
    public static void log(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    /**
     * A two-argument call always binds here, and its first String is always the tag. So
     * log("saved", user) logs message user under tag "saved", not under "LogUtils".
     */
    public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    /**
     * The throwable is passed through as the fourth argument of write without being read or
     * converted here.
     */
    public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * The info forms repeat log exactly: the same INFO level, the same "LogUtils" default tag and
     * the same argument order.
     */
    public static void info(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * The debug forms write at Log.DEBUG. In android.util.Log, DEBUG ranks below INFO and above
     * VERBOSE, so any level filter in LogFactory sees these as lower than log or info lines.
     */
    public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "LogUtils", msg, null); }
    public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
    /**
     * The verbose forms use Log.VERBOSE, the lowest of the five levels used in this class.
     */
    public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "LogUtils", msg, null); }
    public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
    /**
     * The warn forms use Log.WARN. The warn-level methods in this class are exactly warn and w.
     */
    public static void warn(Object msg) { LogFactory.write(Log.WARN, "LogUtils", msg, null); }
    public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
    /**
     * The error forms use Log.ERROR. Take the call error("load failed", ex): it matches
     * error(String, Object), so the tag is "load failed", the message is ex and the throwable is
     * null. To pass ex as the throwable, use error(tag, msg, ex).
     */
    public static void error(Object msg) { LogFactory.write(Log.ERROR, "LogUtils", msg, null); }
    public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * The one-letter names repeat the long names with the same levels: d is debug, i is info, e is
     * error, w is warn and v is verbose.
     */
    public static void d(Object msg) { LogFactory.write(Log.DEBUG, "LogUtils", msg, null); }
    public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
    /**
     * i(Object) makes the same write call as log(Object) and info(Object): INFO, "LogUtils", msg,
     * null.
     */
    public static void i(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * e(Object) makes the same write call as error(Object), with ERROR and the "LogUtils" tag.
     */
    public static void e(Object msg) { LogFactory.write(Log.ERROR, "LogUtils", msg, null); }
    public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * w(Object) makes the same write call as warn(Object).
     */
    public static void w(Object msg) { LogFactory.write(Log.WARN, "LogUtils", msg, null); }
    public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
    public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
    /**
     * v(Object) makes the same write call as verbose(Object).
     */
    public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "LogUtils", msg, null); }
    public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
    /**
     * print, mark, trace and record all write at INFO, like log. In particular, trace does not map
     * to VERBOSE.
     */
    public static void print(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * mark takes the same three shapes as log: message only, tag and message, or tag, message and
     * throwable.
     */
    public static void mark(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * trace(Object) produces write(Log.INFO, "LogUtils", msg, null). Nothing here records a stack
     * position or a timestamp.
     */
    public static void trace(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * record(Object) makes the same call as log(Object).
     */
    public static void record(Object msg) { LogFactory.write(Log.INFO, "LogUtils", msg, null); }
    public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * The message is passed as "", so the line carries only the throwable under the "LogUtils"
     * tag. The throwable's own message is not copied into msg here.
     */
    public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "LogUtils", "", t); }
    /**
     * This overload has no throwable parameter despite its name. It passes null, which makes it
     * the same as error(tag, msg).
     */
    public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * printException is the same call as logException(Throwable): ERROR, the "LogUtils" tag and an
     * empty message.
     */
    public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "LogUtils", "", t); }
    /**
     * exception and errorWithCause both make the same call as error(tag, msg, t).
     */
    public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * logWithTag is the same as log(tag, msg): INFO level with no throwable.
     */
    public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }

    /**
     * Has the same method set and levels as the outer class. Only the default tag of the
     * message-only and throwable-only forms changes, to "Logger2". So Logger2.d("x") and
     * LogUtils.d("Logger2", "x") make the same write call.
     */
    public static class Logger2 {
        /**
         * Take Logger2.log(42): the int is autoboxed to an Integer and reaches write(Log.INFO,
         * "Logger2", 42, null) unconverted. Turning it into text is left to write.
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        /**
         * The tag given here replaces "Logger2" entirely, so Logger2.log("Net", m) gives no sign
         * that Logger2 was the entry point.
         */
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "Logger2", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "Logger2", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * Uses Log.WARN with the "Logger2" tag.
         */
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "Logger2", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void error(Object msg) { LogFactory.write(Log.ERROR, "Logger2", msg, null); }
        public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { LogFactory.write(Log.DEBUG, "Logger2", msg, null); }
        public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Uses Log.ERROR with the "Logger2" tag and a null throwable, the same call as
         * error(Object).
         */
        public static void e(Object msg) { LogFactory.write(Log.ERROR, "Logger2", msg, null); }
        public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { LogFactory.write(Log.WARN, "Logger2", msg, null); }
        public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "Logger2", msg, null); }
        public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes "" with the throwable under the "Logger2" tag, like the outer class's
         * logException.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "Logger2", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "Logger2", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * logWithTag here is still INFO, and it uses only the tag the caller passes.
         */
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * Only the default tag literal "Logger3" differs from Logger2. Because every nested class
     * repeats the method bodies, changing a level mapping in one class leaves the others unchanged
     * unless each is edited.
     */
    public static class Logger3 {
        /**
         * The message-only form uses "Logger3" as the tag and null as the throwable.
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "Logger3", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "Logger3", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "Logger3", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * Uses ERROR with the "Logger3" tag. Passing a Throwable as msg here puts it in the
         * message slot, not the throwable slot.
         */
        public static void error(Object msg) { LogFactory.write(Log.ERROR, "Logger3", msg, null); }
        public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { LogFactory.write(Log.DEBUG, "Logger3", msg, null); }
        public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { LogFactory.write(Log.ERROR, "Logger3", msg, null); }
        public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { LogFactory.write(Log.WARN, "Logger3", msg, null); }
        public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "Logger3", msg, null); }
        public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { LogFactory.write(Log.INFO, "Logger3", msg, null); }
        public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes an empty message with t under the "Logger3" tag.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "Logger3", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "Logger3", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * Inside LogUtils, the simple name Logger refers to this nested class. That is why Log4jLogger
     * has to spell out org.apache.log4j.Logger in full.
     */
    public static class Logger {
        /**
         * The default tag is the literal "Logger".
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "Logger", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "Logger", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "Logger", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "Logger", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * Uses ERROR with the "Logger" tag and no throwable.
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
        /**
         * Passes an empty message and t under the "Logger" tag.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "Logger", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "Logger", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * The class name does not restrict output to debug builds or to the DEBUG level. info still
     * writes INFO and error still writes ERROR, and nothing here checks a build type or a flag.
     */
    public static class DebugLog {
        /**
         * The message-only forms use "DebugLog" as the tag.
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Only debug and d use Log.DEBUG in this class.
         */
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "DebugLog", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "DebugLog", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "DebugLog", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void error(Object msg) { LogFactory.write(Log.ERROR, "DebugLog", msg, null); }
        public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { LogFactory.write(Log.DEBUG, "DebugLog", msg, null); }
        public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { LogFactory.write(Log.ERROR, "DebugLog", msg, null); }
        public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { LogFactory.write(Log.WARN, "DebugLog", msg, null); }
        public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "DebugLog", msg, null); }
        public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { LogFactory.write(Log.INFO, "DebugLog", msg, null); }
        public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes an empty message and t under the "DebugLog" tag.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "DebugLog", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "DebugLog", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * Follows the same mapping as DebugLog, with "DebugLogger" as the default tag. No method here
     * filters by level.
     */
    public static class DebugLogger {
        /**
         * The default tag is the literal "DebugLogger".
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "DebugLogger", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "DebugLogger", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "DebugLogger", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * Uses ERROR, not DEBUG, despite the class name.
         */
        public static void error(Object msg) { LogFactory.write(Log.ERROR, "DebugLogger", msg, null); }
        public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { LogFactory.write(Log.DEBUG, "DebugLogger", msg, null); }
        public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { LogFactory.write(Log.ERROR, "DebugLogger", msg, null); }
        public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { LogFactory.write(Log.WARN, "DebugLogger", msg, null); }
        public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "DebugLogger", msg, null); }
        public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { LogFactory.write(Log.INFO, "DebugLogger", msg, null); }
        public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes an empty message and t under the "DebugLogger" tag.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "DebugLogger", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "DebugLogger", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * The name differs from the outer LogUtils by one letter, and so does the default tag:
     * "LogUtil" versus "LogUtils". Lines from LogUtil.log(x) and LogUtils.log(x) therefore appear
     * under different tags.
     */
    public static class LogUtil {
        /**
         * The message-only form uses "LogUtil" as the tag.
         */
        public static void log(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void log(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void info(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void debug(Object msg) { LogFactory.write(Log.DEBUG, "LogUtil", msg, null); }
        public static void debug(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { LogFactory.write(Log.VERBOSE, "LogUtil", msg, null); }
        public static void verbose(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { LogFactory.write(Log.WARN, "LogUtil", msg, null); }
        public static void warn(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void error(Object msg) { LogFactory.write(Log.ERROR, "LogUtil", msg, null); }
        public static void error(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { LogFactory.write(Log.DEBUG, "LogUtil", msg, null); }
        public static void d(String tag, Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void i(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { LogFactory.write(Log.ERROR, "LogUtil", msg, null); }
        public static void e(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { LogFactory.write(Log.WARN, "LogUtil", msg, null); }
        public static void w(String tag, Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { LogFactory.write(Log.VERBOSE, "LogUtil", msg, null); }
        public static void v(String tag, Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void print(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void mark(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void trace(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { LogFactory.write(Log.INFO, "LogUtil", msg, null); }
        public static void record(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes an empty message and t under the "LogUtil" tag.
         */
        public static void logException(Throwable t) { LogFactory.write(Log.ERROR, "LogUtil", "", t); }
        public static void logException(String tag, Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { LogFactory.write(Log.ERROR, "LogUtil", "", t); }
        public static void exception(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void logWithTag(String tag, Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /** A logger bound to one tag. */
    public static class AppLogger {
        /**
         * The constructor is package-private, so code outside com.elveza.android.util can get an
         * AppLogger only through a subclass or a factory in this package, such as
         * LoggerFactory.getLogger. The tag is stored as given, with no null or empty check.
         */
        AppLogger(String tag) {
            this.tag = tag;
        }
        /**
         * The tag is final and set once, so every line written by one instance carries the same
         * tag for its whole life.
         */
        protected final String tag;
        /**
         * The two-argument forms take (msg, t), unlike the static (tag, msg) forms. log("x", ex)
         * binds ex as the throwable. log("x", "y") does not compile, because "y" is not a
         * Throwable.
         */
        public void log(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void log(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public void info(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void info(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Same level mapping as the static classes: debug and d use DEBUG, and log, info, i,
         * print, mark, trace and record use INFO.
         */
        public void debug(Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void debug(Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public void verbose(Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void verbose(Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public void warn(Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public void warn(Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * error and e use Log.ERROR with the bound tag.
         */
        public void error(Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public void error(Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public void d(Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void d(Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
        public void i(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void i(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public void e(Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
        public void e(Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
        public void w(Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
        public void w(Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
        public void v(Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void v(Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * print, mark, trace and record all write at INFO with the bound tag.
         */
        public void print(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void print(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public void mark(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void mark(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public void trace(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void trace(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        public void record(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
        public void record(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Passes "" as the message, so only t is supplied for the line.
         */
        public void logException(Throwable t) { LogFactory.write(Log.ERROR, tag, "", t); }
        /**
         * Unlike the static classes, AppLogger has no printException, errorWithCause or
         * logWithTag. exception is the only ERROR method named after exceptions that also takes a
         * message.
         */
        public void exception(Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    }

    /**
     * Adds no members to AppLogger. It is the concrete type that LoggerFactory.getLogger returns.
     */
    public static class Logger4 extends AppLogger {
        /**
         * Package-private like AppLogger's constructor. Outside this package, Logger4 instances
         * come from LoggerFactory.getLogger.
         */
        Logger4(String tag) {
            super(tag);
        }
    }

    /** An AppLogger whose lines can also go to log4j appenders, through the log4j logger of its tag. */
    public static class Log4jLogger extends AppLogger {
        /**
         * Keeps the tag in AppLogger.tag, which getLogger then uses as the log4j logger name.
         */
        Log4jLogger(String tag) {
            super(tag);
        }

        /**
         * log4j returns the logger registered under this name, creating it on the first request,
         * so repeated calls with the same tag return the same object. The name is fully qualified
         * because the nested Logger class shadows the simple name. The inherited methods still
         * call LogFactory.write, not this logger, so output reaches log4j appenders only through
         * calls on the returned object.
         */
        public org.apache.log4j.Logger getLogger() {
            return org.apache.log4j.Logger.getLogger(tag);
        }
    }

    /**
     * Holds the one piece of mutable static state in this file, logDir, and creates Logger4
     * instances.
     */
    public static class LoggerFactory {
        /** Folder of the log files, ending with a separator. */
        public static String logDir = LogFactory.LOG_DIR;

        /**
         * Each call builds a new Logger4, with no caching. getLogger("A") twice returns two
         * distinct objects that share the tag "A". LogFactory.LOG_DIR must not be null here, since
         * length() is called on it.
         */
        public static Logger4 getLogger(String tag) {
            // logDir is copied from LOG_DIR when LoggerFactory is initialized and again here
            // whenever LOG_DIR is non-empty. In that case, a value a caller assigned to logDir
            // lasts only until the next getLogger call. When LOG_DIR is empty, logDir keeps its
            // current value.
            if (LogFactory.LOG_DIR.length() > 0) {
                logDir = LogFactory.LOG_DIR;
            }
            // The new object's tag is used unchanged for every line it writes.
            return new Logger4(tag);
        }
    }
}
