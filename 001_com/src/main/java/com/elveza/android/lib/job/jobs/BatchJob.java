/*
 * Runs a fixed set of sub-jobs as one job, either all at once (free-for-all, the default since
 * oneByOne starts false) or one after another. Each checkState call first starts whatever the mode
 * allows, moving jobs from unstarted into waiting. It then moves finished jobs from waiting into
 * succeeded, failed or cancelled, and derives the batch state from the list sizes. Every sub-job's
 * scope is parented to this job's scope, and allJobs keeps the original order so onReset can
 * rebuild the queue.
 */
package com.elveza.android.lib.job.jobs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 批量作业，可以一个个顺序执行，也可以全部同时开始执行。
 */
public final class BatchJob extends Job {

  /**
   * Fixed at construction in the given order; during a run the other five lists hold these same
   * jobs between them, and on reset they are rebuilt from this list.
   */
  private final List<Job> allJobs = new ArrayList<>();

  private final List<Job> unstarted = new ArrayList<>();
  private final List<Job> waiting = new ArrayList<>(); // one-by-one 模式下一次只有一个
  private final List<Job> succeeded = new ArrayList<>();
  private final List<Job> failed = new ArrayList<>();
  private final List<Job> cancelled = new ArrayList<>();

  private boolean oneByOne;

  public BatchJob(Job... subJobs) {
    this("", subJobs);
  }

  public BatchJob(String name, Job... subJobs) {
    this(name, describe(subJobs), subJobs);
  }

  @SuppressWarnings("WeakerAccess")
  private BatchJob(String name, String desc, Job... subJobs) {
    super("BatchJob-" + (name == null ? "" : name) + "[" + desc + "]");

    // A batch with no sub-jobs is rejected, so every batch has at least one job to wait for.
    if(subJobs == null || subJobs.length == 0) throw new IllegalArgumentException("BatchJob need subjobs!");

    for(Job jb:subJobs) {
      unstarted.add(jb);

      allJobs.add(jb);
      // 子作业与本作业关联
      //noinspection ConstantConditions
      jb.getScope().setParent(getScope());
    }
  }

  private static String describe(Job... jobs) {
    if(jobs == null || jobs.length == 0) return "";

    StringBuilder builder = new StringBuilder(64);
    for(Job jb:jobs) {
      builder.append("#").append(jb.getName()).append("|");
    }
    // For sub-jobs named a and b this yields "#a|#b|(2 jobs)", so the job name becomes
    // "BatchJob-x[#a|#b|(2 jobs)]" for name x.
    builder.append("(" + jobs.length).append(" jobs)");

    return builder.toString();
  }

  /**
   * In free-for-all mode, cancelled sub-jobs fail the batch too. With no failures or cancels, it
   * succeeds once waiting is empty.
   */
  @Override
  protected State checkState() {
    // Starting happens before sorting, so a finished job is replaced only on the next call. With
    // three one-by-one jobs, once job1 succeeds, one call moves it to succeeded and still reports
    // running with unstarted 2. The following call starts job2.
    startJobs();
    // In one-by-one mode the batch fails on the first failed or cancelled sub-job, and the jobs
    // still in unstarted are never started. Free-for-all waits until waiting is empty before
    // reporting anything but running.
    sortFinished();

    //noinspection SimplifiableIfStatement
    if(oneByOne) {
      // one-by-one: any fail or cancel will imply batch fail.
      // if success: needs all subjobs complete(without waiting).
      return (failed.size() > 0 || cancelled.size() > 0)?
              State.failure(describeStatus())
              : ((unstarted.size() == 0 && waiting.size() == 0)?
                      State.success(describeStatus())
                      : State.running());
    }
    // free-for-all: summary all subjobs, any fail will imply batch fail.
    // if success: needs all subjobs complete(without waiting).
    return (waiting.size() == 0)?
            (failed.size() == 0 && cancelled.size() == 0 ? State.success(describeStatus()) : State.failure(describeStatus()))
            : State.running();
  }

  public String describeStatus() {
    return "[BatchJob(" + ((this.oneByOne)?"one-by-one":"free-for-all") + ")"
            + " unstarted:" + unstarted.size()
            + "; waiting:"+ waiting.size()
            + "; success:" + succeeded.size()
            + "; failed:" + failed.size()
            + "; cancelled:" + cancelled.size()
            + "]";
  }

  private void startJobs() {
    if(unstarted.size() == 0) return;

    if(this.oneByOne) {
      // 保证一次只有一个job在进行中
      if (waiting.size() == 0) {
        // Taking index 0 runs the jobs in constructor order.
        Job jb = unstarted.remove(0);
        jb.start();
        waiting.add(jb);
      } // else >> 上一个子作业尚未结束
      return;
    }

    // free-for-all
    for(Job jb:unstarted) {
      if(jb != null) {
        jb.start();
      }
    }
    // Every remaining job moves to waiting at once, so unstarted is empty after the first check in
    // this mode.
    waiting.addAll(unstarted);
    unstarted.clear();
  }

  /**
   * Jobs still running stay in waiting, and null entries are dropped. A job found in waiting is
   * expected to have left the unstarted state after start(); if it has not, this throws.
   */
  private void sortFinished() {
    // move finished jobs from waiting to success/failed/cancelled.
    Iterator<Job> iter = waiting.iterator();
    while(iter.hasNext()) {
      Job jb = iter.next();
      if(jb == null) iter.remove();
      else if(jb.getState().isSuccess()) {
        iter.remove();
        succeeded.add(jb);
      } else if(jb.getState().isFailed()) {
        iter.remove();
        failed.add(jb);
      } else if(jb.getState().isCancelled()) {
        iter.remove();
        cancelled.add(jb);
      } else if(jb.getState().isUnstarted()) {
        throw new RuntimeException("batch job in bad status: found unstarted job in waiting queue->[" + jb + "]");
      }
    }
  }

  /**
   * The mode can only change before the batch starts; later calls are ignored but still return
   * this for chaining.
   */
  public BatchJob setOneByOne() {
    // 未开始时才能修改这个设置
    //noinspection ConstantConditions
    if(getState().isUnstarted()) this.oneByOne = true;
    return this;
  }

  public BatchJob setFreeForAll() {
    // 未开始时才能修改这个设置
    //noinspection ConstantConditions
    if(getState().isUnstarted()) this.oneByOne = false;
    return this;
  }

  @Override
  protected void onCancel() {
    super.onCancel();

    // cancel all started subjobs.
    List<Job> all = new ArrayList<>();
    // Already finished sub-jobs are cancelled again along with the running ones, while jobs left
    // in unstarted are not touched.
    all.addAll(waiting);
    all.addAll(succeeded);
    all.addAll(failed);
    all.addAll(cancelled);
    for(Job j:all) {
      //noinspection ConstantConditions
      j.cancel();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // try pause all subjobs.
    List<Job> all = new ArrayList<>();
    // Only sub-jobs currently in progress are asked to pause.
    all.addAll(waiting);
    for(Job j:all) {
      if(j != null) {
        j.pause();
      }
    }
  }

  @Override
  protected boolean onReset() {
    boolean reset = true;
    for(Job job: allJobs) {
      // every subjob is reset, even after one fails
      reset = resetSubJob(job) && reset;
    }

    // If any sub-job refuses the reset, the lists keep their current contents and false is
    // returned.
    if(reset) {
      unstarted.clear();
      waiting.clear();
      succeeded.clear();
      failed.clear();
      cancelled.clear();
      unstarted.addAll(allJobs);
    }
    return reset;
  }

  @Override
  protected boolean isHalted() {
    // Jobs still in unstarted are not checked, so this returns true whenever no started sub-job is
    // running.
    List<Job> all = new ArrayList<>();
    all.addAll(waiting);
    all.addAll(succeeded);
    all.addAll(failed);
    all.addAll(cancelled);

    for(Job j:all) {
      if(j.isRunning()) return false;
    }
    return true;
  }
}
