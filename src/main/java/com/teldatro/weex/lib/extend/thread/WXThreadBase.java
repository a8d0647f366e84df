/*
 * Base for library threads that run work through the runner from ThreadRunnerHolder, either
 * directly or through a named group kept in a static map shared by all instances. A grouped start
 * queues a wrapped task with its priority. drain submits queued tasks while the group is not
 * paused and fewer than its limit are running, and each wrapper's finally lowers the running count
 * and drains again. Every group read or change happens under the GROUPS lock. A Callable start
 * posts its result, or the exception it threw, to the main thread.
 */
package com.teldatro.weex.lib.extend.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A background thread of the weex library: its work goes to the ThreadRunnerHolder's runner.
 * Threads may join a named group; a group can be cancelled, or paused (work started meanwhile
 * waits for resume); at most "concurrents" works of a group run at once, the rest wait.
 */
public abstract class WXThreadBase implements FundWXThread {

    /**
     * Shared by every instance and guarded by synchronizing on itself; drain relies on its callers
     * already holding that lock.
     */
    private static final Map<String, Group> GROUPS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FundWXThreadPriority priority = FundWXThreadPriority.NORMAL;
    private String groupName;
    private volatile Future<?> future;
    private volatile boolean cancelled;

    /**
     * waiting and priorities are parallel queues, always added to and removed from together, so
     * index 0 of each belongs to the same task. running counts submitted tasks whose wrapper has
     * not finished, and concurrents starts out unlimited.
     */
    private static class Group {
        final List<WXThreadBase> threads = new ArrayList<>();
        final List<Runnable> waiting = new ArrayList<>();
        final List<FundWXThreadPriority> priorities = new ArrayList<>();
        boolean paused;
        int concurrents = Integer.MAX_VALUE;
        int running;
    }

    @Override
    public void cancel(boolean interrupt) {
        // The flag also stops a Callable start from posting its result and makes a still-queued
        // group wrapper skip its task.
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(interrupt);
        }
    }

    @Override
    public void cancelGroupThread(boolean interrupt) {
        List<WXThreadBase> threads;
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group == null) {
                return;
            }
            // Queued tasks are dropped and never submitted; they never raised running, so the
            // count stays right. Running members are cancelled outside the lock, on a copy of the
            // member list.
            group.waiting.clear();
            group.priorities.clear();
            threads = new ArrayList<>(group.threads);
        }
        for (WXThreadBase thread : threads) {
            thread.cancel(interrupt);
        }
    }

    @Override
    public void pauseGroupThread() {
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group != null) {
                // Pausing only stops drain from submitting; tasks already running go on.
                group.paused = true;
            }
        }
    }

    @Override
    public void resumeGroupThread() {
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group != null) {
                group.paused = false;
                drain(group);
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void start(final Runnable runnable) {
        // Reset so that a thread reused after cancel can run again.
        cancelled = false;
        synchronized (GROUPS) {
            final Group group = groupName == null ? null : GROUPS.get(groupName);
            if (group == null) {
                // With no group, or with a group already removed, the task goes straight to the
                // runner and the runner's future is kept.
                future = ThreadRunnerHolder.getRunner().submit(runnable, priority);
                return;
            }
            // The FutureTask gives cancel() a future to act on before the group submits the work.
            final FutureTask<Void> task = new FutureTask<Void>(runnable, null);
            future = task;
            group.priorities.add(priority);
            group.waiting.add(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!cancelled) {
                            task.run();
                        }
                    } finally {
                        // Runs even when the task was skipped or threw, so a finished task always
                        // frees its slot. Example: with a limit of 2 and three starts, two tasks
                        // are submitted and the third waits until one of the first two ends here.
                        synchronized (GROUPS) {
                            group.running--;
                            drain(group);
                        }
                    }
                }
            });
            drain(group);
        }
    }

    @Override
    public void start(final Callable<?> callable, final Handler.Callback callback) {
        start(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // An exception becomes the result itself, so the callback has to check the
                    // type of msg.obj.
                    result = callable.call();
                } catch (Exception e) {
                    result = e;
                }
                // Cancellation is checked only before posting; a cancel after this point still
                // delivers.
                if (callback != null && !cancelled) {
                    final Message msg = Message.obtain(MAIN);
                    msg.obj = result;
                    // handleMessage is called inside a Runnable posted to the main looper, not
                    // through the handler's own message dispatch.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.handleMessage(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public FundWXThreadPriority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(FundWXThreadPriority priority) {
        // null falls back to NORMAL, so getPriority never returns null.
        this.priority = priority == null ? FundWXThreadPriority.NORMAL : priority;
    }

    @Override
    public FundWXThread addThread2Group(String groupName) {
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group == null) {
                group = new Group();
                GROUPS.put(groupName, group);
            }
            group.threads.add(this);
            // Only the latest group name is kept; a thread that joins a second group stays listed
            // in the first.
            this.groupName = groupName;
        }
        return this;
    }

    @Override
    public void removeThreadFromGroup(String groupName) {
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group != null) {
                group.threads.remove(this);
                // An emptied group is dropped together with its paused state, limit and queue.
                if (group.threads.isEmpty()) {
                    GROUPS.remove(groupName);
                }
            }
            if (groupName != null && groupName.equals(this.groupName)) {
                this.groupName = null;
            }
        }
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public void setGroupConcurrents(int concurrents) {
        synchronized (GROUPS) {
            Group group = GROUPS.get(groupName);
            if (group != null) {
                // Values below 1 become 1, and raising the limit starts queued tasks right away.
                group.concurrents = Math.max(1, concurrents);
                drain(group);
            }
        }
    }

    /** Starts the group's waiting works while it is not paused and under its limit (GROUPS held). */
    private void drain(Group group) {
        // Tasks are submitted from the head of the queue, in start order.
        while (!group.paused && group.running < group.concurrents && !group.waiting.isEmpty()) {
            group.running++;
            ThreadRunnerHolder.getRunner().submit(group.waiting.remove(0), group.priorities.remove(0));
        }
    }
}
