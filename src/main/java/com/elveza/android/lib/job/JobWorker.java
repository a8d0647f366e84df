/*
 * Runnable that drains one channel's job queue on a pooled thread. run calls onLoop repeatedly.
 * onLoop retires the worker once the queue is empty and more than 20 seconds have passed since it
 * last visited a job. Otherwise it walks every queued job, advancing each one step through march
 * and removing those that finish, then sleeps briefly if the dispatcher added nothing.
 * JobWorkerAccess reaches Job's protected internals, and the thread name carries the thread id,
 * retire count and label.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.helper.Logger2;

import java.util.Iterator;

/**
 * Default `Job` Consumer.
 * <ul>
 * <li>Pause on the Idle</li>
 * <li>20s idle timeout</li>
 * <li>Seize the entire Queue</li>
 * <li>distinguishable by thread label</li>
 * </ul>
 *
 */
public class JobWorker implements Runnable {

    private static final String WORKER_TAG = "JobWorker";

    private static final int IDLE_SLEEP_MS = 15;
    private static final int IDLE_TIMEOUT_MS = 20000;
    /**
     * Shared with JobDispatchWorker so that retiring an idle queue and putting a job into it
     * cannot interleave.
     */
    static final Object LOCK = new Object();

    /**
     * Counts the workers that have retired on each pool thread; pool threads are reused, so the
     * count outlives single workers and appears in the thread name.
     */
    private static final ThreadLocal<Integer> RETIRED_COUNT = new ThreadLocal<Integer>();

    private String workerLabel;
    private String threadName;

    private int emptyLoops = 0;
    private int busyLoops = 0;
    private long lastActiveTime = 0;
    private JobQueue queue;

    JobWorker() {
    }

    @Override
    public final void run() {
        updateThreadName();
        Logger2.info(WORKER_TAG, "job-worker started: " + threadName);
        //noinspection InfiniteLoopStatement
        while (true) {
            try {
                // Only EXIT ends the loop; CONTINUE, or a Throwable from onLoop after it is
                // logged, leads to another pass.
                switch (this.onLoop()) {
                    case EXIT:
                        RETIRED_COUNT.set(getRetiredCount() + 1);
                        updateThreadName();
                        Logger2.info(WORKER_TAG, "job-worker retired： " + threadName);
                        return;
                }
            } catch (Throwable ex) {
                Logger2.errorWithCause(WORKER_TAG, "fatal error in JobWorker.run()", ex);
            }
        }
    }

    private int getRetiredCount() {
        Integer retiredCount = RETIRED_COUNT.get();
        return retiredCount == null ? 0 : retiredCount;
    }

    protected CMD onLoop() {
        synchronized (LOCK) {
            // lastActiveTime changes only when a job is visited, so idleness counts from the last
            // job this worker touched; queue checks here run under LOCK like the dispatcher's
            // offer.
            if (queue.jobs.size() == 0
                    && System.currentTimeMillis() - lastActiveTime > IDLE_TIMEOUT_MS) {
                JobQueue.queues.remove(queue.name);
                return CMD.EXIT;
            }
        }

        // snapshot used to tell whether the dispatcher queued new jobs during this pass
        long queueActiveTime = queue.lastActiveTime;
        // The queue's iterator is weakly consistent, so a job added during the pass may or may not
        // be visited; any job that is missed is seen on the next pass.
        for (Iterator<Job> it = queue.jobs.iterator();
             it.hasNext();
                ) {
            boolean removeOnFailure = true;
            lastActiveTime = System.currentTimeMillis();
            Job job = it.next();
            try {
                // An undone job stays queued for the next pass, so long jobs advance step by step,
                // interleaved with the rest of the channel.
                if (JobWorkerAccess.INSTANCE.march(job).isUndone()) continue;
                it.remove();
                // Once the job is removed, a throw from the callbacks must not remove or dispatch
                // it again, so the failure path then only records the failed state.
                removeOnFailure = false;
                JobWorkerAccess.INSTANCE.setStarted(job, false);
                JobWorkerAccess.INSTANCE.getCallbacks(job).dispatch(job);
            } catch (final Throwable err) {
                // Any throw, from march or from a callback, overwrites the job's state with a
                // failure that carries the error.
                JobWorkerAccess.INSTANCE.setState(job, Job.State.failed("Fatal error in worker.onLoop").setError(err));
                if (removeOnFailure) {
                    try {
                        it.remove();
                    } catch (Exception ex) {

                    }
                    JobWorkerAccess.INSTANCE.setStarted(job, false);
                    JobWorkerAccess.INSTANCE.getCallbacks(job).dispatch(job);
                }
            }
        }
        try {
            // An unchanged snapshot means nothing was dispatched here during the pass, so the
            // worker sleeps 15 ms; otherwise it loops again at once.
            if (queueActiveTime == queue.lastActiveTime) {
                emptyLoops++;
                Thread.sleep(IDLE_SLEEP_MS);
            } else busyLoops++;
            // Logs once every 2000 passes, reporting idle and busy totals.
            if (0 == (emptyLoops + busyLoops) % 2000) {
                Logger2.info(WORKER_TAG, "worker backoff [" + workerLabel + "]: [count:" + emptyLoops + "/" + busyLoops + "][" + IDLE_SLEEP_MS + "ms]");
            }
        } catch (Exception ex) {

        }
        return CMD.CONTINUE;
    }

    enum CMD {EXIT, CONTINUE}

    private String buildThreadName() {
        return new StringBuilder("(tid:")
                .append(Thread.currentThread().getId()).append(")")
                .append("(retired:").append(getRetiredCount()).append(")")
                .append(workerLabel).toString();
    }

    private void updateThreadName() {
        try {
            threadName = buildThreadName();
            Thread.currentThread().setName(threadName);
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Binds only once and ignores later calls; the label follows the queue name.
     */
    void bindQueue(JobQueue queue) {
        if (this.queue == null) {
            this.queue = queue;
            this.setWorkerLabel(queue.getName());
        }
    }

    void setWorkerLabel(String label) {
        this.workerLabel = "worker#" + label;
    }

    String getWorkerLabel() {
        return workerLabel;
    }

    JobQueue getQueue() {
        return queue;
    }

    /**
     * Re-exposes Job.JobInternals' protected operations so this package can call them through the
     * single INSTANCE.
     */
    public static final class JobWorkerAccess extends Job.JobInternals {
        static final JobWorkerAccess INSTANCE = new JobWorkerAccess();

        @Override
        protected void setState(Job job, Job.State state) {
            super.setState(job, state);
        }

        @Override
        protected Job.State march(Job job) {
            return super.march(job);
        }

        @Override
        protected JobResultHandler getCallbacks(Job job) {
            return super.getCallbacks(job);
        }

        @Override
        protected void setStarted(Job job, boolean started) {
            super.setStarted(job, started);
        }
    }

}
