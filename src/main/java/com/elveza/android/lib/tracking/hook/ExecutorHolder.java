/*
 * Holds one shared, lazily created thread pool for background tasks, which is reached through
 * getInstance().pool.execute.
 */
package com.elveza.android.lib.tracking.hook;

import android.annotation.SuppressLint;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 维护全局的线程池
 */

public class ExecutorHolder {

    private static ExecutorHolder instance;

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }

    /**
     * The pool is configured with 2 core threads, at most 5 threads and a 500 ms keep-alive.
     * Because the work queue has no bound, ThreadPoolExecutor queues tasks once both core threads
     * are busy instead of adding threads toward 5.
     */
    public ThreadPool pool = new ThreadPool(2, 5, 500);

    public class ThreadPool {

        private int corePoolSize;
        private int maxPoolSize;
        private int keepAliveMs;
        private ThreadPoolExecutor executor;

        ThreadPool(int corePoolSize, int maxPoolSize, int keepAliveMs) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMs = keepAliveMs;
        }

        @SuppressLint("NewApi")
        public void execute(Runnable runnable) {
            // The executor is created on the first execute call, not when the pool object is
            // built.
            if (executor == null) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMs,
                        TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(),
                        Executors.defaultThreadFactory());
            }
            executor.execute(runnable);
        }
    }

}
