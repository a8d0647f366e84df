/*
 * Formats log text and routes each line: logcat gets it while DebugLog is enabled or at WARN and
 * above, and WARN and above are also appended to rolling files in LOG_DIR. init must run first,
 * since appendToFile returns early while LOG_DIR is empty. LogFileConfig sets how many files are
 * kept and how large one grows. The nested loggers bind a tag and call the same write.
 */
package com.elveza.android.util.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Hands out named loggers and writes the log lines: to logcat while {@link DebugLog} is enabled,
 * and warnings and errors to rolling files in {@link #LOG_DIR} once {@link #init(Context)} ran.
 */
public class LogFactory {

    /** Folder of the log files, ending with a separator; empty until init. */
    public static String LOG_DIR = "";

    /** While false (after logout), lines are no longer appended to the log files. */
    public static volatile boolean enabled = true;

    private static final String FILE_PREFIX = "log_";

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Prefers app-specific external storage and falls back to internal storage when that is
        // unavailable; a null context leaves LOG_DIR unchanged.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "log");
        // The mkdirs result is unchecked; appendToFile's isDirectory test then skips writing.
        dir.mkdirs();
        LOG_DIR = dir.getAbsolutePath() + File.separator;
    }

    public static Logger2 getLogger(String tag) {
        // Inside this class Logger2 means the nested type, not the static helper of the same name
        // in this package.
        return new Logger2(tag);
    }

    static String text(Object msg, Throwable t) {
        String s = String.valueOf(msg);
        // Example: msg "" with exception e gives a newline plus e's trace; when msg is t, or msg
        // is a Throwable and t is null, only that one trace is kept; a null msg becomes "null".
        if (t != null && t != msg) {
            s = s + "\n" + stackTrace(t);
        } else if (msg instanceof Throwable) {
            s = stackTrace((Throwable) msg);
        }
        return s;
    }

    static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** Writes one line at an android.util.Log priority. */
    public static void write(int priority, String tag, Object msg, Throwable t) {
        if (tag == null) {
            tag = "";
        }
        String line = text(msg, t);
        // With DebugLog off only WARN and higher pass; the text is still built first.
        if (DebugLog.isEnabled() || priority >= Log.WARN) {
            Log.println(priority, tag, line);
        }
        if (enabled && priority >= Log.WARN) {
            appendToFile(priority, tag, line);
        }
    }

    /**
     * Synchronized on the class so that picking, rotating and appending the current file does not
     * interleave across threads.
     */
    private static synchronized void appendToFile(int priority, String tag, String line) {
        if (LOG_DIR == null || LOG_DIR.length() == 0) {
            return;
        }
        File dir = new File(LOG_DIR);
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles((d, name) -> name.startsWith(FILE_PREFIX));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        File current = files.length > 0 ? files[files.length - 1] : null;
        // A new file starts when none exists or the last by name has reached the size limit; the
        // check runs before appending, so a file can pass the limit by one line. With 10 files
        // kept and 12 present, keep is 9, the first 3 by name are deleted and the new file makes
        // 10.
        if (current == null || current.length() >= LogFileConfig.getMaxFileSize()) {
            current = new File(dir, FILE_PREFIX + System.currentTimeMillis() + ".txt");
            int keep = LogFileConfig.getMaxFileCount() - 1;
            for (int i = 0; i < files.length - keep; i++) {
                files[i].delete();
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter w = new FileWriter(current, true)) {
            // Lines read "time E/tag: text", with E for ERROR and above and W for WARN.
            w.write(time + " " + (priority >= Log.ERROR ? "E" : "W") + "/" + tag + ": " + line + "\n");
        } catch (Exception ignore) {
            // the log file is best effort
        }
    }

    /** A logger bound to one tag. */
    public static class Logger {
        protected final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        /**
         * Each method calls LogFactory.write with the bound tag, so routing matches the static
         * helpers.
         */
        public void debug(Object msg) { write(Log.DEBUG, tag, msg, null); }
        public void debug(Object msg, Throwable t) { write(Log.DEBUG, tag, msg, t); }
        public void info(Object msg) { write(Log.INFO, tag, msg, null); }
        public void info(Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
        public void log(Object msg) { write(Log.INFO, tag, msg, null); }
        public void log(Object msg, Throwable t) { write(Log.INFO, tag, msg, t); }
        public void warn(Object msg) { write(Log.WARN, tag, msg, null); }
        public void warn(Object msg, Throwable t) { write(Log.WARN, tag, msg, t); }
        public void error(Object msg) { write(Log.ERROR, tag, msg, null); }
        public void error(Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
        public void e(Object msg, Throwable t) { write(Log.ERROR, tag, msg, t); }
        public void logException(Throwable t) { write(Log.ERROR, tag, "", t); }
    }

    /** The logger type most callers hold. */
    public static class Logger2 extends Logger {
        Logger2(String tag) {
            super(tag);
        }
    }
}
