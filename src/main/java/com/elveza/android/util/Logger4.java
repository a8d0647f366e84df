/*
 * A logger that holds one tag and sends every line through LogFactory.write under it, so callers
 * pass only the message and an optional Throwable. The tag is fixed when the object is built and
 * never changes, which lets one instance be shared by all code that logs under that tag. Each
 * method picks one Android priority; the one-argument forms send a null Throwable.
 */
package com.elveza.android.util;

import android.util.Log;

import com.elveza.android.util.helper.LogFactory;

/**
 * A logger bound to one tag, made by {@link LoggerFactory}.
 */
public class Logger4 {
    /**
     * The tag is stored without any check, so a null or empty tag is passed on to every write call
     * this instance makes.
     */
    public Logger4(String tag) {
        this.tag = tag;
    }
    /**
     * Final, so the tag stays the same for the instance's whole life; protected, so subclasses can
     * read it.
     */
    protected final String tag;
    /**
     * log, info, i, print, mark, trace, record and write all use Log.INFO; debug and d use
     * Log.DEBUG; verbose and v use Log.VERBOSE; warn and w use Log.WARN; error, e and exception
     * use Log.ERROR.
     */
    public void log(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void log(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void info(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void info(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void debug(Object msg) { LogFactory.write(Log.DEBUG, tag, msg, null); }
    public void debug(Object msg, Throwable t) { LogFactory.write(Log.DEBUG, tag, msg, t); }
    public void verbose(Object msg) { LogFactory.write(Log.VERBOSE, tag, msg, null); }
    public void verbose(Object msg, Throwable t) { LogFactory.write(Log.VERBOSE, tag, msg, t); }
    public void warn(Object msg) { LogFactory.write(Log.WARN, tag, msg, null); }
    public void warn(Object msg, Throwable t) { LogFactory.write(Log.WARN, tag, msg, t); }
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
    public void print(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void print(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void mark(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void mark(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void trace(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void trace(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void record(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void record(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void write(Object msg) { LogFactory.write(Log.INFO, tag, msg, null); }
    public void write(Object msg, Throwable t) { LogFactory.write(Log.INFO, tag, msg, t); }
    public void exception(Object msg) { LogFactory.write(Log.ERROR, tag, msg, null); }
    public void exception(Object msg, Throwable t) { LogFactory.write(Log.ERROR, tag, msg, t); }
    /**
     * Sends "" as the message at Log.ERROR, so only the Throwable carries content.
     */
    public void logException(Throwable t) { LogFactory.write(Log.ERROR, tag, "", t); }
}
