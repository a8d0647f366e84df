/*
 * Runs the given callback on each execute, passing the job itself, and reports success whenever
 * the callback returns without throwing.
 */
package com.elveza.android.lib.job.jobs;

import com.elveza.android.lib.job.JobCallback;

public class RunnableJob extends Job {

    private final JobCallback action;

    public RunnableJob(JobCallback action) {
        this("", action);
    }

    public RunnableJob(String name, JobCallback action) {
        super("RunnableJob-" + (name == null ? "" : name));
        if (action == null) throw new IllegalArgumentException("RunnableJob need a runnable!");
        this.action = action;
    }

    @Override
    protected State execute() {
        action.accept(this);
        return Job.State.successful();
    }
}
