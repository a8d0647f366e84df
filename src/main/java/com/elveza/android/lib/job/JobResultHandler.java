package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * `Job` 结果回调。
 */
public abstract class JobResultHandler {

    /**
     * A null job is ignored, and a state that is neither successful, failed nor cancelled calls no
     * hook. The default hooks do nothing, so override only those needed.
     */
    public void dispatch(Job job) {
        if (job == null) return;
        final Job.State state = job.getState();
        if (state.isSuccessful()) {
            onComplete(job);
        } else if (state.isFailed()) {
            onFailure(job);
        } else if (state.isCancelled()) {
            onCancel(job);
        }
    }

    /**
     * Job执行成功
     * @param job 任务引用
     */
    public void onComplete(Job job) {

    }

    /**
     * Job 执行失败
     * @param job 任务引用
     */
    public void onFailure(Job job) {

    }

    /**
     * Job 被取消
     * @param job 任务引用
     */
    public void onCancel(Job job) {

    }

}
