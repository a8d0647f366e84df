/*
 * Stand-in for the security SDK's thread pool holder (its class is not in the app): one
 * shared pool of daemon threads, made anew after a shutdown. Pool mode 0 keeps it between calls
 * (mode -1 would make the callers shut it down after each use).
 */
package com.elveza.android.securityteam.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorHolder {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "securityteam");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }

    public static int getPoolMode() {
        return 0;
    }

    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    public static synchronized void shutdownNow() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
