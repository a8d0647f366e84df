/*
 * Routes log calls to the helper LogFactory's write, which receives a level, a tag, a message and
 * an optional throwable. The outer class and the nested Logger2 and LogPrinter offer static calls
 * that either take a tag or fall back to their own class name as the tag. Logger offers both
 * static tagged calls and instance calls bound to the tag given at construction. The nested
 * LogFactory hands out its own Logger, whose calls all check the shared enabled flag first, while
 * every other method here logs unconditionally. No state is shared apart from that flag.
 */
package com.elveza.android.util;

import android.util.Log;


/**
 * Logging by tag; lines go through {@link com.elveza.android.util.helper.LogFactory#write}. The nested classes are the named
 * loggers that callers import.
 */
public class LogUtil {

    /**
     * The simple name Logger here resolves to LogUtil.Logger, not to the Logger nested in
     * LogFactory, so loggers from this method never check LogFactory.enabled. Each call builds a
     * new instance.
     */
    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /**
     * Tagless forms use the literal "LogUtil" as the tag, so log("ready") sends INFO, tag
     * "LogUtil", message "ready" and a null throwable.
     */
    public static void log(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    /**
     * The two-argument form passes null as the throwable, and the three-argument form passes t on
     * as given.
     */
    public static void log(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    /**
     * Inside this class the simple name LogFactory would resolve to the nested LogFactory below,
     * which has no write method, so every call names the helper by its full package.
     */
    public static void log(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * info is a plain alias of log: both send Log.INFO with the same arguments, so info("Db",
     * "open") and log("Db", "open") hand the helper identical values.
     */
    public static void info(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    /**
     * info("Db", "open") hands the helper INFO, "Db", "open" and a null throwable.
     */
    public static void info(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void info(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * debug sends Log.DEBUG. For example, debug("Net", "retry", e) hands over DEBUG, "Net",
     * "retry" and e.
     */
    public static void debug(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "LogUtil", msg, null); }
    public static void debug(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void debug(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
    /**
     * verbose sends Log.VERBOSE, the lowest android.util.Log priority used anywhere in this file.
     */
    public static void verbose(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "LogUtil", msg, null); }
    /**
     * verbose("Net", "bytes") sends VERBOSE under "Net" with no throwable.
     */
    public static void verbose(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
    /**
     * warn sends Log.WARN, which lies between INFO and ERROR in android.util.Log's priority order.
     */
    public static void warn(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "LogUtil", msg, null); }
    public static void warn(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
    public static void warn(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
    /**
     * error sends Log.ERROR, the highest priority used here, and error("x") still takes the
     * default tag "LogUtil".
     */
    public static void error(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogUtil", msg, null); }
    /**
     * error("Db", "lost") sends ERROR under "Db" with a null throwable.
     */
    public static void error(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void error(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * The one-letter names follow android.util.Log's short methods and their levels: d is DEBUG, i
     * is INFO, e is ERROR, w is WARN and v is VERBOSE.
     */
    public static void d(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "LogUtil", msg, null); }
    public static void d(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
    public static void d(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
    /**
     * i gives the same call as info, so i("x") and info("x") match.
     */
    public static void i(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    public static void i(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void i(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * e(tag, msg, t) is identical to error(tag, msg, t), at ERROR.
     */
    public static void e(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogUtil", msg, null); }
    public static void e(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
    public static void e(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * w sends WARN with the same shapes as warn.
     */
    public static void w(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "LogUtil", msg, null); }
    public static void w(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
    public static void w(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
    /**
     * v sends VERBOSE with the same shapes as verbose.
     */
    public static void v(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "LogUtil", msg, null); }
    public static void v(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public static void v(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
    /**
     * print is one more INFO alias, and the level, tag, message and throwable it hands over match
     * log.
     */
    public static void print(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    public static void print(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void print(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * mark sends the message unchanged at INFO, and no marker text is added to it here.
     */
    public static void mark(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    public static void mark(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void mark(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * trace is sent at INFO, not VERBOSE or DEBUG, so trace("step") yields the same level and tag
     * as log("step").
     */
    public static void trace(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    public static void trace(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void trace(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * record is another INFO alias, with the three shapes of log.
     */
    public static void record(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogUtil", msg, null); }
    public static void record(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    public static void record(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
    /**
     * With only a throwable, the tag is "LogUtil" and the message is an empty string, so t is the
     * sole payload. t is passed on as is, even when null.
     */
    public static void logException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogUtil", "", t); }
    /**
     * This two-argument logException carries no throwable, so it hands the helper exactly what
     * error(tag, msg) does: ERROR with null for t.
     */
    public static void logException(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
    /**
     * With t, it matches error(tag, msg, t).
     */
    public static void logException(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * printException matches logException(t): ERROR, tag "LogUtil", an empty message and the given
     * t.
     */
    public static void printException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogUtil", "", t); }
    /**
     * exception has only this three-argument form here and sends ERROR like error(tag, msg, t).
     */
    public static void exception(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * errorWithCause is yet another name for the same ERROR call.
     */
    public static void errorWithCause(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * logWithTag equals log(tag, msg): INFO with a null throwable.
     */
    public static void logWithTag(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }

    /** Logs statically by tag, or as an instance bound to one tag. */
    public static class Logger {
        /**
         * The constructor is package-private, so code outside com.elveza.android.util gets
         * instances only through getLogger above.
         */
        Logger(String tag) {
            this.tag = tag;
        }
        /**
         * Static tagged forms never read the instance tag. Called through an instance with two
         * strings, as logger.info("Net", "up"), Java resolves to the static info(String, Object),
         * since the instance info(Object, Throwable) does not accept a String second argument.
         * "Net" then becomes the tag and the logger's own tag is ignored.
         */
        public static void log(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        /**
         * A tag, message and throwable match only the three-parameter static form, which uses the
         * passed tag.
         */
        public static void log(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Static info and i send INFO, and the instance's tag plays no part in them.
         */
        public static void info(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Static debug and d send DEBUG under the tag passed in.
         */
        public static void debug(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        /**
         * Static verbose and v send VERBOSE under the passed tag.
         */
        public static void verbose(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * Static warn and w send WARN under the passed tag.
         */
        public static void warn(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * Static error and e send ERROR under the tag passed in.
         */
        public static void error(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * The static print, mark, trace and record all go out at INFO like log.
         */
        public static void print(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void trace(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Static record sends INFO, and with t the throwable is passed on unchanged.
         */
        public static void record(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * Declared after the static methods yet still set once by the constructor. Only the
         * instance methods below read it.
         */
        protected final String tag;
        /**
         * For a logger from getLogger("Db"), log("open") sends INFO, tag "Db", message "open" and
         * a null throwable.
         */
        public void log(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void log(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void info(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void info(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * debug and d send DEBUG under the bound tag.
         */
        public void debug(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void debug(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        /**
         * verbose and v send VERBOSE under the bound tag.
         */
        public void verbose(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void verbose(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * warn and w send WARN under the bound tag, with null for t in the one-argument form.
         */
        public void warn(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public void warn(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * A call such as logger.error("fail", e), with a String message and a Throwable, fits both
         * this method and the static error(String, Object), and neither is more specific, so it
         * does not compile. Pass the message as an Object, or use the static three-argument form
         * with a tag. The same holds for every name that has both forms.
         */
        public void error(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public void error(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public void d(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void d(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public void i(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void i(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * e sends ERROR under the bound tag, as error does.
         */
        public void e(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public void e(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public void w(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public void w(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        public void v(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void v(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * print, mark, trace and record on an instance all go out at INFO, as log does.
         */
        public void print(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void print(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void mark(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void mark(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * trace on an instance still sends INFO, not VERBOSE.
         */
        public void trace(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void trace(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void record(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void record(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * With only a throwable, the bound tag is used and an empty string is sent as the message,
         * at ERROR.
         */
        public void logException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, "", t); }
    }

    /**
     * A static-only logger with no tag field or instance state. Its methods and levels match the
     * outer class's static methods apart from getLogger, and forms without a tag use the literal
     * "Logger2" as the tag.
     */
    public static class Logger2 {
        /**
         * log("x") here sends INFO under tag "Logger2", whereas LogUtil.log("x") uses "LogUtil".
         * The level and message are the same.
         */
        public static void log(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void log(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void info(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * debug("x") sends DEBUG under "Logger2".
         */
        public static void debug(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "Logger2", msg, null); }
        public static void debug(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "Logger2", msg, null); }
        public static void verbose(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "Logger2", msg, null); }
        public static void warn(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * error("x") sends ERROR under "Logger2", and error(tag, msg, t) passes the throwable on
         * unchanged.
         */
        public static void error(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "Logger2", msg, null); }
        public static void error(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "Logger2", msg, null); }
        public static void d(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        /**
         * i("x") is INFO under "Logger2", identical to info("x").
         */
        public static void i(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void i(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "Logger2", msg, null); }
        public static void e(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void w(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "Logger2", msg, null); }
        public static void w(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * v("x") is VERBOSE under "Logger2".
         */
        public static void v(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "Logger2", msg, null); }
        public static void v(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void print(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void print(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void mark(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * trace stays at INFO here, as in LogUtil.
         */
        public static void trace(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void trace(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "Logger2", msg, null); }
        public static void record(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * The throwable-only form uses "Logger2" as the tag and an empty message.
         */
        public static void logException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "Logger2", "", t); }
        /**
         * No throwable is taken, so this sends ERROR with null for t.
         */
        public static void logException(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * printException sends the same values as logException(t) above.
         */
        public static void printException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "Logger2", "", t); }
        /**
         * exception exists only in this three-argument form and sends ERROR.
         */
        public static void exception(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * logWithTag sends INFO with a null throwable, like log(tag, msg).
         */
        public static void logWithTag(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /**
     * The same static surface as Logger2, differing only in the default tag: forms without a tag
     * use the literal "LogPrinter".
     */
    public static class LogPrinter {
        /**
         * log("x") here sends INFO under tag "LogPrinter".
         */
        public static void log(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void log(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void log(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void info(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void info(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void info(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * debug("x") and d("x") both send DEBUG under "LogPrinter".
         */
        public static void debug(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "LogPrinter", msg, null); }
        public static void debug(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void debug(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void verbose(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "LogPrinter", msg, null); }
        public static void verbose(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void verbose(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        public static void warn(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "LogPrinter", msg, null); }
        public static void warn(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void warn(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        /**
         * error("x") and e("x") both send ERROR under "LogPrinter".
         */
        public static void error(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogPrinter", msg, null); }
        public static void error(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void error(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void d(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, "LogPrinter", msg, null); }
        public static void d(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public static void d(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public static void i(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void i(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void i(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void e(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogPrinter", msg, null); }
        public static void e(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void e(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * w("x") sends WARN under "LogPrinter".
         */
        public static void w(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, "LogPrinter", msg, null); }
        public static void w(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public static void w(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        public static void v(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, "LogPrinter", msg, null); }
        public static void v(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public static void v(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * print("x") is INFO under "LogPrinter", the same as log("x").
         */
        public static void print(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void print(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void print(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void mark(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void mark(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void mark(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * trace sends INFO, the same level as log.
         */
        public static void trace(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void trace(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void trace(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public static void record(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, "LogPrinter", msg, null); }
        public static void record(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public static void record(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * logException(t) and printException(t) both send ERROR, tag "LogPrinter", an empty
         * message and t.
         */
        public static void logException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogPrinter", "", t); }
        /**
         * The two-argument logException takes no throwable and equals error(tag, msg).
         */
        public static void logException(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public static void logException(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void printException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, "LogPrinter", "", t); }
        /**
         * exception and errorWithCause both pass all three values on at ERROR.
         */
        public static void exception(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public static void errorWithCause(String tag, Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * logWithTag sends INFO under the given tag with no throwable.
         */
        public static void logWithTag(String tag, Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
    }

    /** Named loggers; none log while {@link #enabled} is false. */
    public static class LogFactory {
        /**
         * Read at the moment each LogFactory.Logger call runs, not when the logger is made, so
         * setting it to false silences loggers already handed out and setting it back to true
         * resumes them. It is shared by all such loggers and has no effect on any other method in
         * LogUtil.
         */
        public static boolean enabled = true;

        /**
         * Within this nested class the simple name Logger means LogFactory.Logger, so this returns
         * the gated logger, not LogUtil.Logger. A new one is built per call.
         */
        public static Logger getLogger(String tag) {
            return new Logger(tag);
        }

        /**
         * It has only instance methods, each bound to the tag and each wrapped in an enabled
         * check. Unlike LogUtil.Logger it has no static tagged forms, so every call uses the bound
         * tag.
         */
        public static class Logger {
            /**
             * The constructor is package-private, so outside this package instances come only from
             * getLogger.
             */
            Logger(String tag) {
                this.tag = tag;
            }
            /**
             * The tag bound at construction and used by every call below.
             */
            protected final String tag;
            /**
             * With enabled false the call returns before the helper is reached. The caller still
             * builds msg, so work such as string concatenation in the argument happens either way.
             */
            public void log(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void log(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            public void info(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void info(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            /**
             * debug and d send DEBUG only while enabled is true.
             */
            public void debug(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
            public void debug(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
            public void verbose(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
            public void verbose(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
            /**
             * warn and w send WARN only while enabled is true.
             */
            public void warn(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
            public void warn(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
            /**
             * error and e are gated too, so no level bypasses the flag.
             */
            public void error(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
            public void error(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
            public void d(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
            public void d(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
            /**
             * i matches info: INFO for the bound tag, only while enabled.
             */
            public void i(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void i(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            public void e(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
            public void e(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
            public void w(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
            public void w(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
            public void v(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
            public void v(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
            /**
             * print, mark, trace and record are INFO aliases here as well.
             */
            public void print(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void print(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            public void mark(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void mark(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            public void trace(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void trace(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            public void record(Object msg) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
            public void record(Object msg, Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
            /**
             * The throwable-only form is gated like the rest: with enabled false, even an ERROR
             * carrying t is dropped.
             */
            public void logException(Throwable t) { if (enabled) com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, "", t); }
        }
    }
}
