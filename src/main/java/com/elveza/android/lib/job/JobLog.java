/*
 * Static logging helpers that format a message and hand it to Logger2 on one background thread, so
 * the calling thread does no formatting or output. A single-thread executor runs the tasks one at
 * a time in the order they were submitted.
 */
package com.elveza.android.lib.job;

import com.elveza.android.util.helper.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JobLog {

    /**
     * Arguments are captured at the call and formatted later, so a mutable argument changed after
     * the call is logged in its later state; an exception thrown during formatting ends up in the
     * discarded Future, and that message is simply not logged.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();

    public static void logVerbose(final String tag, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.verbose(tag, String.format(format, args));
            }
        });
    }

    public static void logInfo(final String tag, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.info(tag, String.format(format, args));
            }
        });
    }

    public static void logWarn(final String tag, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.warn(tag, String.format(format, args));
            }
        });
    }

    public static void logDebug(final String tag, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.debug(tag, String.format(format, args));
            }
        });
    }

    public static void logError(final String tag, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.error(tag, String.format(format, args));
            }
        });
    }

    /**
     * The throwable is kept apart from the format arguments and passed to Logger2 as the cause.
     */
    public static void logErrorWithCause(final String tag, final Throwable throwable, final String format, final Object... args) {
        EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Logger2.errorWithCause(tag, String.format(format, args), throwable);
            }
        });
    }

}
