/*
 * Runs ContextTask callbacks one at a time, in queue order, on a single named thread that the
 * first runAsync or offer starts. Producers add to the shared tasks list under the object's lock
 * and call notifyAll. The loop waits on that same lock, polls one task and runs it outside the
 * lock. runSync wraps a task with a latch so the caller can wait for it, and release lets the loop
 * exit once the queue is drained.
 */
package project.android.imageprocessing.context;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A thread that runs context tasks in order; runSync waits for the task, runAsync does not. */
public class ContextRunner {
    public interface ContextTask {
        void run();
    }

    private final LinkedList<ContextTask> tasks = new LinkedList<ContextTask>();
    private final String name;
    private final int capacity;
    private Thread thread;
    private boolean running;

    public ContextRunner(String name) {
        this(name, Integer.MAX_VALUE);
    }

    public ContextRunner(String name, int capacity) {
        this.name = name;
        // A zero or negative capacity becomes 1, so offer can always queue into an empty list.
        this.capacity = Math.max(1, capacity);
    }

    /**
     * Synchronized so that two first callers cannot both see a null thread and start two loops.
     * After release sets thread to null, the next call starts a fresh thread.
     */
    private synchronized void ensureStarted() {
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, name);
        thread.start();
    }

    private void loop() {
        while (true) {
            ContextTask task;
            synchronized (this) {
                // An interrupt clears running, so the thread drains what is already queued and
                // then exits, as it does after release.
                while (running && tasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                // poll returns null only when running is false and the list is empty, which is the
                // loop's only exit.
                task = tasks.poll();
                if (task == null) {
                    return;
                }
            }
            // The task runs outside the lock, so runAsync and offer callers are not held up while
            // it executes.
            task.run();
        }
    }

    public void runAsync(ContextTask task) {
        ensureStarted();
        synchronized (this) {
            tasks.add(task);
            notifyAll();
        }
    }

    /** Queues the task unless capacity tasks already wait; returns whether it was queued. */
    public boolean offer(ContextTask task) {
        ensureStarted();
        synchronized (this) {
            // Only waiting tasks count, because the running task was already polled. With capacity
            // 2 and two tasks waiting, a third offer returns false. runAsync ignores capacity.
            if (tasks.size() >= capacity) {
                return false;
            }
            tasks.add(task);
            notifyAll();
            return true;
        }
    }

    /** Runs the task on the context thread and waits for it (at most 2 s); inline when already on it. */
    public void runSync(final ContextTask task) {
        // If the context thread queued the task and then waited, it would block on a latch only it
        // can count down, so the task runs inline instead.
        if (Thread.currentThread() == thread) {
            task.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        runAsync(new ContextTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // countDown sits in finally so a task that throws still releases the waiting
                    // caller.
                    done.countDown();
                }
            }
        });
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Finishes the queued tasks, then ends the thread. */
    public void release() {
        synchronized (this) {
            running = false;
            notifyAll();
            // With thread cleared, the next runAsync or offer starts a new loop thread instead of
            // queuing to one that is exiting.
            thread = null;
        }
    }
}
