package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

/**
 * Called once a job has ended, whether it succeeded, failed or was cancelled (see
 * {@link Job#onFinish(JobFinishListener)}).
 */
public interface JobFinishListener {

    void onFinish(Job job);
}
