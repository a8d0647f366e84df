/*
 * Keeps one process-wide handler that, after init and start, saves each uncaught exception's
 * thread name and stack trace to a new file under the app's files directory. It then hands the
 * exception to whatever handler was the default before start. init must run before a crash for
 * anything to be saved. start may come first, since the context is read only when a crash happens.
 */
package com.elveza.android.global.crashhandler;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash handler started by CrashApplication: once started it writes each uncaught exception's
 * stack trace to files/crash/crash-TIME.log and then passes the exception on to the handler that
 * was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * The single instance, created lazily under the class lock by getInstance.
     */
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /** Makes this the default handler; a second call changes nothing. */
    public void start() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The check keeps the handler from recording itself as the earlier one, which would make
        // uncaughtException call itself without end on a second start.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        // With no earlier handler the exception ends here after being saved, and nothing further
        // runs for it.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // Before init the crash is not saved but is still passed on.
        if (context == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        writer.println("thread: " + thread.getName());
        ex.printStackTrace(writer);
        writer.flush();
        FileOutputStream output = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            output = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
            output.write(trace.toString().getBytes("utf-8"));
        } catch (Exception e) {
            // A failed write is only logged, so the exception still reaches the earlier handler.
            Log.e(TAG, "saving the crash log failed", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
