/*
 * Runs tasks one at a time on a single background thread and keeps only the latest submission
 * alive: submit first cancels every earlier future with interruption, then queues the new task.
 */
package com.elveza.android.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

    private ExecutorService executor;
    private List<Future<Runnable>> futures;

    public TaskExecutor() {
        this.executor = Executors.newSingleThreadExecutor();
        this.futures = new ArrayList<Future<Runnable>>();
    }

    public void submit(Runnable task) {
        cancelAll();
        // Cancelled futures stay in the list until shutdown, which cancels them again and clears
        // it.
        Future<Runnable> future = (Future<Runnable>) executor.submit(task);
        futures.add(future);
    }

    public void cancelAll() {
        synchronized (futures) {
            if (futures.size() > 0) {
                for (Future<Runnable> f : futures) {
                    f.cancel(true);
                }
            }
        }
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public void shutdown() {
        cancelAll();
        executor.shutdown();
        futures.clear();
    }

}
