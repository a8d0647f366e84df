/*
 * Worker bound to the dispatch queue. Each pass blocks until a job arrives and then moves it to
 * the queue for its channel, starting a new queue and JobWorker when none exists. Channel workers
 * are thus created on demand and retire themselves when idle.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.util.helper.Logger2;

/**
 * Job 分发线程
 * 将 Job 依据自身 channel 分发至匹配 Worker
 *
 */
class JobDispatchWorker extends JobWorker {

    private static final String DISPATCHER_TAG = "JobDispatcher";

    JobDispatchWorker(){
        super();
        this.setWorkerLabel(JobQueue.DISPATCH_CHANNEL);
    }

    @Override
    protected CMD onLoop() {
        try {
            final Job job = getQueue().jobs.take();
            final String channelId = job.getChannel();
            final JobWorkerAccess workerAccess = JobWorkerAccess.INSTANCE;
            // A job that names the dispatch channel would be routed back into this same queue, so
            // it is logged, marked not started and dropped.
            if (JobQueue.DISPATCH_CHANNEL.equals(channelId)) {
                Logger2.error(DISPATCHER_TAG, "job channel is illegal in dispatcher queue: " + job);
                workerAccess.setStarted(job, false);
                return CMD.CONTINUE;
            }
            // LOCK is the same lock JobWorker holds while removing an idle queue, so the check,
            // the creation and the offer cannot interleave with that removal, and no job lands in
            // a queue whose worker has just exited.
            synchronized (LOCK) {
                if (!JobQueue.queues.containsKey(channelId)) {
                    JobQueue.startWorker(channelId, new JobWorker());
                }
                JobQueue target = JobQueue.queues.get(channelId);
                target.jobs.offer(job);
                // Bumping lastActiveTime tells the channel worker that jobs arrived during its
                // current pass, which keeps it from sleeping.
                target.lastActiveTime = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            Logger2.errorWithCause(DISPATCHER_TAG, "error in onLoop", ex);
        }
        return CMD.CONTINUE;
    }
}
