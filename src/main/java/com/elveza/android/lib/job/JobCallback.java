package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * Job 结果回调
 *
 */
public interface JobCallback {

    /**
     * Job 执行完成时的结果回调
     * @param job 执行完成的任务
     */
    default void accept(Job job) {
        run(job);
    }

    /**
     * The other form of this API (the quote socket jobs and most of their callers) implements
     * run(Job) instead of accept(Job): each calls the other, so a callback overrides either one.
     */
    default void run(Job job) {
        accept(job);
    }

}
