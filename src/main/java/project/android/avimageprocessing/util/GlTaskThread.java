package project.android.avimageprocessing.util;

import java.util.LinkedList;

/**
 * A worker thread that runs GL tasks in order. Frame tasks are bounded by the capacity given at
 * construction: when that many frames wait, offering another fails (the caller drops the frame);
 * other tasks (set-up, audio, release) always queue.
 */
public class GlTaskThread {
    public interface GlTask {
        void excute();
    }

    private final String name;
    private final int capacity;
    private final LinkedList<GlTask> tasks = new LinkedList<GlTask>();
    private final LinkedList<GlTask> frameTasks = new LinkedList<GlTask>();
    private Thread thread;
    private boolean running;

    public GlTaskThread(String name, int capacity) {
        this.name = name;
        this.capacity = Math.max(1, capacity);
    }

    public synchronized void startThread() {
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
            GlTask task;
            synchronized (this) {
                while (running && tasks.isEmpty() && frameTasks.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
                if (!tasks.isEmpty()) {
                    task = tasks.poll();
                } else if (!frameTasks.isEmpty()) {
                    task = frameTasks.poll();
                } else {
                    return;
                }
            }
            task.excute();
        }
    }

    public synchronized void queueTask(GlTask task) {
        tasks.add(task);
        notifyAll();
    }

    /** Queues a frame; returns false and drops it when capacity frames already wait. */
    public synchronized boolean queueFrameTask(GlTask task) {
        if (frameTasks.size() >= capacity) {
            return false;
        }
        frameTasks.add(task);
        notifyAll();
        return true;
    }

    public synchronized int pendingFrames() {
        return frameTasks.size();
    }

    /** Lets the queued set-up and release tasks finish, drops waiting frames, then ends. */
    public void stopThread() {
        Thread t;
        synchronized (this) {
            frameTasks.clear();
            running = false;
            notifyAll();
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
