/*
 * Keeps one scheduled pool for the whole process behind an eagerly built singleton; callers keep
 * the returned future to cancel their repeating task.
 */
package com.elveza.threadpool.runner;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The app's runner of repeated background tasks: one scheduled pool for the process.
 */
public final class EMThreadRunner {
    private static final EMThreadRunner INSTANCE = new EMThreadRunner();
    /**
     * Two core threads, so at most two scheduled tasks run at the same moment and the others wait.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);

    private EMThreadRunner() {
    }

    public static EMThreadRunner getInstance() {
        return INSTANCE;
    }

    /**
     * Runs start after initialDelay, then every period; a run that overruns delays the next one,
     * and a thrown exception stops further runs.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
