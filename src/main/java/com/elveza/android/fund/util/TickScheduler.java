/*
 * Runs registered callbacks on the main thread at whole-second multiples, driven by one repeating
 * Handler message. Each tick increments a shared counter and calls every task whose interval
 * divides it, then posts the next tick one second later while the running flag is set. Adding a
 * task to an empty list starts the chain and resets the counter; removing the last task clears the
 * flag.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.log.FundLogger;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TickScheduler {
    public static TickScheduler instance;
    private Handler handler;
    private List<Task> tasks = new CopyOnWriteArrayList<TickScheduler.Task>();
    private boolean starting = false;

    private TickScheduler() {
    }

    public static TickScheduler getInstance() {
        if (instance == null) {
            instance = new TickScheduler();
        }
        return instance;
    }

    private Handler ensureHandler() {
        if (handler == null) {
            // Bound to the main looper, so callbacks run on the UI thread whichever thread added
            // the task.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    tickCount++;
                    for (Task task : tasks) {
                        // A task with interval 5 fires at ticks 5, 10 and 15, roughly every five
                        // seconds after the last start().
                        if (tickCount % task.intervalTicks == 0) {
                            task.callback.onTick();
                            FundLogger.debug(TAG, "interval:" + task.intervalTicks);
                        }
                    }
                    // After stop(), the tick already queued still runs its tasks once, then posts
                    // nothing further.
                    if (starting) {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            };
        }
        return handler;
    }

    public void start() {
        starting = true;
        // drop a tick still pending from an earlier run so only one chain of ticks exists
        ensureHandler().removeMessages(0);
        ensureHandler().sendEmptyMessageDelayed(0, 1000);
        // The count is reset after posting, so the first tick is 1, and every start() restarts the
        // counting.
        tickCount = 0;
    }

    public void stop() {
        starting = false;
    }

    public void stopAndClear() {
        starting = false;
        tasks.clear();
    }

    public void addTask(TickCallback callback, int intervalTicks) {
        addTaskAndRunNow(callback, intervalTicks, false);
    }

    public void addTaskAndRunNow(TickCallback callback, int intervalTicks, boolean runnow) {
        // Intervals below 1 are refused, which keeps the modulo in handleMessage from dividing by
        // zero.
        if (callback == null || intervalTicks < 1) {
            return;
        }
        if (tasks.size() == 0) {
            start();
        }
        // A callback already registered, compared by equals, is neither added again nor run
        // immediately.
        for (Task task : tasks) {
            if (task.callback.equals(callback)) {
                return;
            }
        }
        Task task = new Task(callback, intervalTicks);
        tasks.add(task);
        if (runnow) {
            // Runs on the caller's thread, not through the Handler.
            callback.onTick();
        }
    }

    public synchronized void removeTask(TickCallback callback) {
        if (callback == null) {
            return;
        }

        // The copy-on-write list iterates over a snapshot, so removing inside the loop is allowed
        // and every matching task is removed.
        for (Task task : tasks) {
            if (task.callback.equals(callback)) {
                tasks.remove(task);
                FundLogger.debug(TAG, "remove--->");

            }
        }
        if (tasks.size() == 0) {
            stop();
        }

    }

    public interface TickCallback {
        void onTick();
    }

    class Task {
        /**
         * The 60 default is always overwritten by the constructor.
         */
        int intervalTicks = 60;
        TickCallback callback;

        public Task(TickCallback callback, int intervalTicks) {
            this.callback = callback;
            this.intervalTicks = intervalTicks;
        }

    }

    private static int tickCount = 0;
    public static final String TAG = "FCounter";
}
