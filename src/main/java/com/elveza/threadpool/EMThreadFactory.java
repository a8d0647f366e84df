/*
 * Every EMThread hands its work to one of two cached pools that are created once when the class
 * loads and shared by all callers, one pool per priority. newThread only chooses the pool, so no
 * thread exists until start is called. Worker threads come from PriorityThreadFactory, which names
 * them and sets their Java priority from ThreadPriority. The callable form builds a Handler on the
 * main looper and posts the result there as a message with what 0.
 */
package com.elveza.threadpool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts background work: newThread(priority).start(runnable) runs it on a pooled worker thread;
 * start(callable, callback) runs the callable there and hands its result (msg.obj, null when it
 * threw) to the callback on the main thread.
 */
public class EMThreadFactory {

    /**
     * A cached pool reuses an idle worker or makes a new one, so tasks do not queue, and IMMEDIATE
     * tasks never share threads with NORMAL ones.
     */
    private static final ExecutorService IMMEDIATE_POOL = Executors.newCachedThreadPool(
            new PriorityThreadFactory(ThreadPriority.IMMEDIATE));
    private static final ExecutorService NORMAL_POOL = Executors.newCachedThreadPool(
            new PriorityThreadFactory(ThreadPriority.NORMAL));

    public static EMThread newThread() {
        return newThread(ThreadPriority.NORMAL);
    }

    /**
     * Only IMMEDIATE selects the high-priority pool; NORMAL and also null fall through to
     * NORMAL_POOL.
     */
    public static EMThread newThread(ThreadPriority priority) {
        return new EMThread(priority == ThreadPriority.IMMEDIATE ? IMMEDIATE_POOL : NORMAL_POOL);
    }

    /**
     * Owns no thread of its own, only a reference to a shared pool, so creating many EMThreads is
     * cheap and each start submits a separate task.
     */
    public static class EMThread {
        private final ExecutorService executor;

        EMThread(ExecutorService executor) {
            this.executor = executor;
        }

        public void start(Runnable runnable) {
            executor.execute(runnable);
        }

        /**
         * The handler is bound to the main looper whatever thread calls this, so the callback
         * always runs on the main thread. An Exception from call is printed and swallowed, which
         * leaves msg.obj null, the same as a callable that returns null. With a null callback the
         * callable still runs but nothing is posted.
         */
        public <T> void start(final Callable<T> callable, final Handler.Callback callback) {
            final Handler handler = new Handler(Looper.getMainLooper(), callback);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    T result = null;
                    try {
                        result = callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        handler.sendMessage(Message.obtain(handler, 0, result));
                    }
                }
            });
        }
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private final ThreadPriority priority;
        /**
         * Each factory has its own counter, so the two pools number their threads separately.
         */
        private final AtomicInteger count = new AtomicInteger();

        PriorityThreadFactory(ThreadPriority priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // For example, the first IMMEDIATE worker is named "em-immediate-1" and the third
            // NORMAL worker "em-normal-3".
            Thread thread = new Thread(r, "em-" + priority.name().toLowerCase() + "-" + count.incrementAndGet());
            thread.setPriority(priority.getJavaPriority());
            return thread;
        }
    }
}
