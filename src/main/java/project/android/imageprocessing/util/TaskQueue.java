package project.android.imageprocessing.util;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import project.android.imageprocessing.context.ContextRunner;

/**
 * A worker thread running GL tasks in order. Frame tasks are bounded by the capacity given at
 * construction (1 by default): a frame offered while that many wait is dropped. queueTaskAtFront
 * runs a task before everything already waiting.
 */
public class TaskQueue {
    /** A task is a context task, so it also runs on a VideoProcessContext. */
    public interface GLTask extends ContextRunner.ContextTask {
    }

    private final String name;
    private final int capacity;
    private final LinkedList<GLTask> tasks = new LinkedList<GLTask>();
    private final LinkedList<GLTask> frames = new LinkedList<GLTask>();
    private Thread thread;
    private boolean running;

    public TaskQueue(String name) {
        this(name, 1);
    }

    public TaskQueue(String name, int capacity) {
        this.name = name;
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void start() {
        if (thread != null) {
            running = true;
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
            GLTask task;
            synchronized (this) {
                while (running && tasks.isEmpty() && frames.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                task = !tasks.isEmpty() ? tasks.poll() : frames.poll();
                if (task == null) {
                    thread = null;
                    return;
                }
            }
            task.run();
        }
    }

    public synchronized void addTask(GLTask task) {
        tasks.add(task);
        notifyAll();
    }

    public void queueTask(GLTask task) {
        addTask(task);
    }

    public void post(GLTask task) {
        start();
        addTask(task);
    }

    /** A release task runs in order after the tasks already waiting, as any task does. */
    public void queueReleaseTask(GLTask task) {
        addTask(task);
    }

    public synchronized void queueTaskAtFront(GLTask task) {
        tasks.addFirst(task);
        notifyAll();
    }

    /** Returns false (the frame is dropped) while capacity frames still wait. */
    public synchronized boolean addFrameTask(GLTask task) {
        if (frames.size() >= capacity) {
            return false;
        }
        frames.add(task);
        notifyAll();
        return true;
    }

    /** Runs the task on the queue's thread and waits (at most 2 s) for it; inline on that thread. */
    public void postAndWait(final GLTask task) {
        if (Thread.currentThread() == thread) {
            task.run();
            return;
        }
        start();
        final CountDownLatch done = new CountDownLatch(1);
        addTask(new GLTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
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

    /** Finishes the waiting tasks (frames are dropped), then ends the thread. */
    public synchronized void stop() {
        frames.clear();
        running = false;
        notifyAll();
    }

    public void quit() {
        stop();
    }
}
