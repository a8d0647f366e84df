/*
 * Runs submitted tasks on one process-wide cached thread pool. Each worker thread's Java priority
 * is set from the task's FundWXThreadPriority and restored once the task ends.
 */
package com.teldatro.weex.lib.extend.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The runner used when the host sets none: a shared pool; each task runs at the thread priority
 * that its FundWXThreadPriority stands for.
 */
public class DefaultThreadRunner implements IThreadRunner {

    private static final DefaultThreadRunner INSTANCE = new DefaultThreadRunner();

    /**
     * Idle threads are reused and new ones are created when all are busy, so submissions never
     * queue.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static DefaultThreadRunner getInstance() {
        return INSTANCE;
    }

    @Override
    public Future<?> submit(final Runnable task, final FundWXThreadPriority priority) {
        return pool.submit(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                int old = thread.getPriority();
                thread.setPriority(toThreadPriority(priority));
                try {
                    task.run();
                } finally {
                    // Pool threads are reused, so the old priority is restored even when the task
                    // throws; otherwise the next task would inherit it.
                    thread.setPriority(old);
                }
            }
        });
    }

    /**
     * Maps LOW to 1, HIGH to 7 (normal 5 plus 2) and IMMEDIATE to 10; null and every other value,
     * NORMAL included, give 5.
     */
    static int toThreadPriority(FundWXThreadPriority priority) {
        if (priority == null) {
            return Thread.NORM_PRIORITY;
        }
        switch (priority) {
            case LOW:
                return Thread.MIN_PRIORITY;
            case HIGH:
                return Thread.NORM_PRIORITY + 2;
            case IMMEDIATE:
                return Thread.MAX_PRIORITY;
            default:
                return Thread.NORM_PRIORITY;
        }
    }
}
