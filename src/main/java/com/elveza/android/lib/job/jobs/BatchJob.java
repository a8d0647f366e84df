/*
 * Combines several jobs into one job that fails if any sub-job fails or is cancelled, and succeeds
 * only when every sub-job succeeds. Each execute call first starts sub-jobs: all at once in the
 * default free-for-all mode, or one at a time in one-by-one mode. It then moves ended sub-jobs out
 * of the waiting list into the succeeded, failed or cancelled list. subJobs keeps every sub-job in
 * its original order so that a reset can refill the unstarted list. Reset and cancel reach the
 * sub-jobs through their pending flags, and canReset and canCancel hold the batch back until the
 * sub-jobs have followed.
 */
package com.elveza.android.lib.job.jobs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 * 任务合集，组合一个或多个任务，一起执行。
 *
 * 只要该合集中有一个任务失败，则该合集状态为{@link State#isFailed()}。
 * 只有所有任务 都成功完成，该合集状态才是{@link State#isSuccessful()}。
 * </pre>
 */
public final class BatchJob extends Job {
    
    
    /**
     * One By one pipe line
     */
    private boolean oneByOne;
    
    
    /**
     * 任务集
     */
    private final List<Job> subJobs = new ArrayList<>();
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    /**
     * 还未启动的任务
     */
    private final List<Job> unstarted = new ArrayList<>();
    
    /**
     * 已经执行，既未成功也未失败的任务
     */
    private final List<Job> waiting = new ArrayList<>();
    
    /**
     * 成功完成的任务
     */
    private final List<Job> succeeded = new ArrayList<>();
    
    /**
     * 失败的任务
     */
    private final List<Job> failed = new ArrayList<>();
    
    /**
     * 没有完成但是被取消执行的任务
     */
    private final List<Job> cancelled = new ArrayList<>();
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    
    public BatchJob(Job... jobs) {
        // With an empty tag the name looks like "BatchJob-[#3|#4|(2 jobs)]", where the part in
        // brackets is built by describeJobs from the sub-job ids.
        this("", jobs);
    }
    
    
    /**
     * A null tag counts as empty in the name. The tag only shapes the job name and does not set
     * the session name.
     */
    public BatchJob(String tag, Job... jobs) {
        this(tag, describeJobs(jobs), jobs);
    }
    
    
    private BatchJob(String tag, String name, Job... jobs) {
        // Example: tag "sync" with sub-jobs whose ids are 3 and 4 gives the name
        // "BatchJob-sync[#3|#4|(2 jobs)]". describeJobs returns "" for null or empty input, so the
        // empty-array check below is what ends such a call.
        super("BatchJob" + "-" + (tag != null ? tag : "") + "[" + name + "]");
        
        if (jobs == null || jobs.length == 0) {
            throw new IllegalArgumentException("BatchJob need subjobs!");
        }
        
        // Each sub-job goes into unstarted, which is used up as the run goes on, and into subJobs,
        // which stays untouched so canReset can rebuild the run.
        for (Job j : jobs) {
            unstarted.add(j);
            subJobs.add(j);
            
            j.getDataHolder().setParent(this.getDataHolder());
        }
    }
    
    
    private static String describeJobs(Job... jobs) {
        if (jobs == null || jobs.length == 0) {
            return "";
        }
        StringBuilder desc = new StringBuilder(64);
        // Each id is written as "#id|" and the count is added last. Example: ids 5, 6 and 7 give
        // "#5|#6|#7|(3 jobs)".
        for (Job j : jobs) {
            desc.append("#").append(j.getId()).append("|");
        }
        return desc.append("(" + jobs.length).append(" jobs)").toString();
    }
    
    
    /**
     * Called again and again while the batch is undone. Each call does at most one round of
     * starting and collecting, so a batch needs several calls to finish.
     */
    @Override
    protected State execute() {
        // try to start next sub-job
        startNext();
        // check the status of sub-job
        collectFinished();
        
        // One-by-one stops at the first failed or cancelled sub-job and leaves the rest in
        // unstarted. It succeeds only when unstarted and waiting are both empty. startNext runs
        // before collectFinished, so when a sub-job ends in this call, the next one starts only on
        // the following call.
        if (oneByOne) {
            // this batch has done
            if (failed.size() > 0 || cancelled.size() > 0) {
                return State.failed(describe());
            }
            if (0 == unstarted.size() && 0 == waiting.size()) {
                return State.successful(describe());
            } else {
                return State.undone();
            }
        } else {
            // startNext() has already moved every sub-job to waiting, so an empty waiting list
            // means all have ended. Cancelled sub-jobs count as failures here too.
            if (0 == waiting.size()) {
                // this batch has done: all sub-jobs have been complete
                if (0 == failed.size() && 0 == cancelled.size()) {
                    return State.successful(describe());
                } else {
                    return State.failed(describe());
                }
            } else {
                return State.undone();
            }
        }
    }
    
    
    /**
     * The result is the message of the batch's final state. Example: a one-by-one batch of four
     * jobs whose second job failed reports "[BatchJob(one-by-one) unstarted:2; waiting:0;
     * success:1; failed:1; cancelled:0]".
     */
    public String describe() {
        return "[BatchJob("
                + (oneByOne ? "one-by-one" : "free-for-all") + ")"
                + " unstarted:" + unstarted.size()
                + "; waiting:" + waiting.size()
                + "; success:" + succeeded.size()
                + "; failed:" + failed.size()
                + "; cancelled:" + cancelled.size()
                + "]";
    }
    
    
    /**
     * try to start next job
     */
    private void startNext() {
        if (unstarted.size() == 0) {
            return;
        }
        if (oneByOne) {
            // Only one sub-job runs at a time. The head of unstarted is started only after the
            // previous sub-job has been collected out of waiting.
            if (waiting.size() == 0) {
                final Job job = unstarted.remove(0);
                job.start();
                waiting.add(job);
                
            }
        } else {
            // Every remaining sub-job is started in list order, and then the whole list moves to
            // waiting in one step. After the first call, unstarted stays empty for the rest of the
            // run.
            for (final Job job : unstarted) {
                if (job != null) {
                    job.start();
                }
            }
            waiting.addAll(unstarted);
            unstarted.clear();
        }
    }
    
    
    /**
     * Each waiting sub-job is sorted by its current state, and sub-jobs that are still undone stay
     * in waiting. Removing through the iterator lets the list shrink while the loop runs.
     */
    private void collectFinished() {
        for (Iterator<Job> it = waiting.iterator(); it.hasNext(); ) {
            final Job job = it.next();
            if (job == null) {
                it.remove();
            } else if (job.getState().isSuccessful()) {
                it.remove();
                succeeded.add(job);
            } else if (job.getState().isFailed()) {
                it.remove();
                failed.add(job);
            } else if (job.getState().isCancelled()) {
                it.remove();
                cancelled.add(job);
            } else if (job.getState().isUnstarted()) {
                // A sub-job that was already handed to start() should not be unstarted. The
                // exception reaches march, which turns it into a failed state for the batch.
                throw new RuntimeException("batch job in bad status: found unstarted job in waiting queue->[" + job + "]");
            }
        }
    }
    
    
    /**
     * Mode changes are ignored once the batch has left the unstarted state, so a run cannot switch
     * modes halfway. batchWith and then pick one-by-one, while the batch factories keep
     * free-for-all.
     */
    public BatchJob useOneByOne() {
        if (this.getState().isUnstarted())
            oneByOne = true;
        return this;
    }
    
    
    public BatchJob useFreeForAll() {
        if (this.getState().isUnstarted())
            oneByOne = false;
        return this;
    }
    
    
    /**
     * Every sub-job started in this run is marked for reset, and those still in unstarted need
     * none. Each sub-job acts on its flag in its own march, and canReset waits until they are
     * ready.
     */
    @Override
    protected void doReset2() {
        super.doReset2();
        final List<Job> es = new ArrayList<>();
        es.addAll(waiting);
        es.addAll(succeeded);
        es.addAll(failed);
        es.addAll(cancelled);
        for (final Job e : es) {
            e.markResetPending();
        }
    }
    
    
    /**
     * Only sub-jobs still in waiting are asked to cancel. Unstarted ones are simply never started,
     * and ended ones keep their result.
     */
    @Override
    protected void doCancel2() {
        super.doCancel2();
        final List<Job> es = new ArrayList<>();
        es.addAll(waiting);
        for (final Job e : es) {
            if (null != e) {
                e.markCancelPending();
            }
        }
    }
    
    
    /**
     * prepareStart is called on every sub-job on each call, with no stop at the first false, so
     * all sub-jobs move through their reset together. The lists are cleared and unstarted is
     * refilled from subJobs in the original order only once every sub-job reports ready; until
     * then march asks again.
     */
    @Override
    protected boolean canReset() {
        boolean r = true;
        
        for (Job j : subJobs) {
            if (!prepareStart(j)) {
                r = false;
            }
        }
        
        if (r) {
            unstarted.clear();
            waiting.clear();
            
            succeeded.clear();
            failed.clear();
            cancelled.clear();
            
            unstarted.addAll(subJobs);
        }
        return r;
    }
    
    
    /**
     * Cancellation completes only when no started sub-job remains outside unstarted, so the batch
     * waits for running sub-jobs to finish first.
     */
    @Override
    protected boolean canCancel() {
        final List<Job> es = new ArrayList<>();
        es.addAll(waiting);
        es.addAll(succeeded);
        es.addAll(failed);
        es.addAll(cancelled);
        for (Job j : es) {
            if (j.isStarted()) {
                return false;
            }
        }
        return true;
    }
}
