/*
 * Makes loggers bound to one tag and offers a static error shortcut. Every method passes an
 * android.util.Log priority, the tag, the message and an optional throwable to the helper
 * package's write, so all lines share that one output path. The helper class has the same simple
 * name as this class, so it is always called by its full name. Many method names share a level:
 * log, info, print, mark, trace, record and write go to INFO; error, e, exception and logException
 * go to ERROR.
 */
package com.elveza.android.util.log;

import android.util.Log;

/**
 * Makes loggers bound to a tag; lines go through
 * {@link com.elveza.android.util.helper.LogFactory#write}.
 */
public class LogFactory {

    /**
     * No caching: each call builds a new TagLogger, so two calls with the same tag give two
     * separate objects that write identically.
     */
    public static TagLogger getLogger(String tag) {
        return new TagLogger(tag);
    }

    /**
     * Logs at ERROR under the given tag, with no throwable.
     */
    public static void e(String tag, Object msg) {
        com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null);
    }

    /**
     * The constructor is package-private, so code outside this package gets instances through
     * getLogger rather than by calling new.
     */
    public static class Logger {
        Logger(String tag) {
            this.tag = tag;
        }
        /**
         * Set once at construction and passed unchanged on every write of this logger.
         */
        protected final String tag;
        /**
         * log and info are the same INFO call under two names, with and without a throwable.
         */
        public void log(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void log(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void info(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void info(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * debug and d map to DEBUG; verbose and v map to VERBOSE.
         */
        public void debug(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void debug(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public void verbose(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void verbose(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * warn and w both map to WARN.
         */
        public void warn(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public void warn(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        public void error(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public void error(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public void d(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, null); }
        public void d(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.DEBUG, tag, msg, t); }
        public void i(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void i(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void e(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public void e(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        public void w(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, null); }
        public void w(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.WARN, tag, msg, t); }
        public void v(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, null); }
        public void v(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.VERBOSE, tag, msg, t); }
        /**
         * print, mark, trace, record and write all go to INFO; trace does not map to VERBOSE.
         */
        public void print(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void print(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void mark(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void mark(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void trace(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void trace(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void record(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void record(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        public void write(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, null); }
        public void write(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.INFO, tag, msg, t); }
        /**
         * exception is one more name for an ERROR line, the same as error and e.
         */
        public void exception(Object msg) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, null); }
        public void exception(Object msg, Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, msg, t); }
        /**
         * Passes an empty string as the message, so the throwable carries all of the line's
         * content.
         */
        public void logException(Throwable t) { com.elveza.android.util.helper.LogFactory.write(Log.ERROR, tag, "", t); }
    }

    /**
     * Adds nothing to Logger; it is the type that getLogger returns.
     */
    public static class TagLogger extends Logger {
        TagLogger(String tag) {
            super(tag);
        }
    }
}
