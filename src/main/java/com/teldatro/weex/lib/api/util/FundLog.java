/*
 * Wraps the Logger library for console output and appends timestamped entries to per-day text
 * files on external storage. init must run first: it sets the debug flag, installs an adapter
 * tagged "@" plus the appId that passes output only in debug mode, and builds the two log
 * directory paths. printLog and printJsLog share that flag and those paths. Each creates the
 * directory and works out the file name and time on the calling thread, then hands the write to
 * writerFile on a new background thread. The level methods forward straight to Logger, optionally
 * with a one-off tag through Logger.t.
 */
package com.teldatro.weex.lib.api.util;

import android.os.Environment;
import android.support.annotation.Nullable;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log日志 及 文件打印
 */

public final class FundLog {

    /**
     * Set by init and read by both file-printing methods; it is false until init runs, so no file
     * output happens before then.
     */
    private static boolean isDebug;

    private static String LOG_FILE_PATH;//应用内部调试log存储路径

    private static String JS_LOG_FILE_PATH;//JSLog存储路径


    /**
     * 初始化Logger
     *
     * @param appId APPID
     * @param debug 是否是debug模式
     */
    public static void init(final String appId, final boolean debug) {
        isDebug = debug;

        // methodCount(1) prints one stack line, and methodOffset(1) skips one extra frame so the
        // shown method is the caller of this wrapper rather than the wrapper itself.
        final PrettyFormatStrategy formatStrategy =
                PrettyFormatStrategy.newBuilder().showThreadInfo(true).methodCount(1).methodOffset(1).tag("@" + appId).build();

        // The gate returns the captured debug argument for every priority and tag, so with debug
        // false nothing reaches logcat.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return debug;
            }
        });

        // For appId "demo" this gives the external storage root followed by /demo/logs; JS logs go
        // to the sibling "jslogs" directory.
        LOG_FILE_PATH =
                Environment.getExternalStorageDirectory().toString() + File.separator + appId + File.separator + "logs";

        JS_LOG_FILE_PATH =
                Environment.getExternalStorageDirectory().toString() + File.separator + appId + File.separator
                        + "jslogs";
    }

    /**
     * Debug
     *
     * @param message message
     */
    public static void d(Object message) {
        Logger.d(message);
    }

    /**
     * Debug
     *
     * @param tag     tag
     * @param message message
     */
    public static void d(String tag, Object message) {
        Logger.t(tag).d(message);
    }

    /**
     * Error
     *
     * @param message message
     */
    public static void e(String message) {
        Logger.e(message);
    }

    /**
     * Error
     *
     * @param tag     tag
     * @param message message
     */
    public static void e(String tag, String message) {
        Logger.t(tag).e(message);
    }

    /**
     * Warning
     *
     * @param message message
     */
    public static void w(String message) {
        Logger.w(message);
    }

    /**
     * Warning
     *
     * @param tag     tag
     * @param message message
     */
    public static void w(String tag, String message) {
        Logger.t(tag).w(message);
    }

    /**
     * Verbose
     *
     * @param message message
     */
    public static void v(String message) {
        Logger.v(message);
    }

    /**
     * Verbose
     *
     * @param tag     tag
     * @param message message
     */
    public static void v(String tag, String message) {
        Logger.t(tag).v(message);
    }

    /**
     * Info
     *
     * @param message message
     */
    public static void i(String message) {
        Logger.i(message);
    }

    /**
     * Info
     *
     * @param tag     tag
     * @param message message
     */
    public static void i(String tag, String message) {
        Logger.t(tag).i(message);
    }

    /**
     * WTF
     *
     * @param message message
     */
    public static void wtf(String message) {
        Logger.wtf(message);
    }

    /**
     * WTF
     *
     * @param tag     tag
     * @param message message
     */
    public static void wtf(String tag, String message) {
        Logger.t(tag).wtf(message);
    }

    /**
     * Json
     *
     * @param message message
     */
    public static void json(String message) {
        Logger.json(message);
    }

    /**
     * Json
     *
     * @param tag     tag
     * @param message message
     */
    public static void json(String tag, String message) {
        Logger.t(tag).json(message);
    }

    /**
     * Xml
     *
     * @param message message
     */
    public static void xml(String message) {
        Logger.xml(message);
    }

    /**
     * Xml
     *
     * @param tag     tag
     * @param message message
     */
    public static void xml(String tag, String message) {
        Logger.t(tag).xml(message);
    }

    /**
     * 按照日期进行本地文件打印
     */
    public static void printLog(final String tag, final String message) {
        // Outside debug mode no directory is created and nothing is written.
        if (!isDebug) {
            return;
        }

        File file = new File(LOG_FILE_PATH);
        // mkdirs also creates missing parent directories; its boolean result is not checked.
        if (!file.exists()) file.mkdirs();

        // Date and time are taken on the calling thread before the writer thread starts, so both
        // reflect the moment of the call. A call at 23:59:59 goes into that day's file even if the
        // thread runs after midnight.
        final Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        final String format = sdf.format(date);
        final String formatTime = sdfTime.format(date);
        final String fileName = LOG_FILE_PATH + File.separator + format + ".txt";

        // The caller never waits on disk I/O. Two quick calls run on separate threads, so the
        // order of their entries in the file is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writerFile(fileName, formatTime, tag, message);
            }
        }).start();
    }

    //log分隔符
    private static final String JS_LOG_SEPARATOR =
            "\n-----------------------------------------\n-----------------------------------------\n";

    /**
     * JS日志输出
     */
    public static void printJsLog(final String tag, final String message) {
        if (!isDebug) {
            return;
        }

        File file = new File(JS_LOG_FILE_PATH);
        if (!file.exists()) file.mkdirs();

        final Date date = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        final String format = sdf.format(date);
        final String formatTime = sdfTime.format(date);
        final String fileName = JS_LOG_FILE_PATH + File.separator + format + ".txt";

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The separator is appended to every JS entry, so consecutive entries are split by
                // two dashed lines.
                writerFile(fileName, formatTime, tag, message + JS_LOG_SEPARATOR);
            }
        }).start();
    }


    /**
     * Writes in append mode, so entries accumulate in the day's file. For tag "net", time
     * "10:15:02" and message "ok", the text added is a newline, "net ------ 10:15:02", a newline,
     * then "ok".
     */
    private static void writerFile(String fileName, String formatTime, String tag, String message) {
        File file = new File(fileName);
        // A failure here is only printed; the FileWriter below still tries to open or create the
        // file itself.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            fileWriter.append("\n")
                    .append(tag)
                    .append(" ------ ")
                    .append(formatTime)
                    .append("\n")
                    .append(message);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when append throws; a writer that
            // failed to open is skipped.
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
