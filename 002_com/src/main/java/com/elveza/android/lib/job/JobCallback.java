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
    void accept(Job job);

}
