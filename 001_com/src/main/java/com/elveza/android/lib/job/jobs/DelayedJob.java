/*
 * Holds a single sub-job back until a delay passes, then starts it and mirrors its state. The
 * delay is turned into an absolute start time on the first checkState call and kept until onReset
 * clears it. Until the start, each check only reports the remaining minutes and seconds. Cancel
 * and pause reach the sub-job only after it has been started.
 */
package com.elveza.android.lib.job.jobs;

/**
 * 延迟（可以是指定时间后再开始执行，或者一段等待后再开始执行）
 */
public final class DelayedJob extends Job {

  // 被延迟的子任务
  private final Job subJob;
  private boolean started;

  // 真正开始一个毫秒时间戳
  private volatile long startAt = -1;
  // 延迟时间
  private final DelayTime delay;

  public DelayedJob(String name, Job subJob, DelayTime delay) {
    super("DelayedJob-" + (name == null ? "" : name) + "|" + delay);

    if(subJob == null) throw new IllegalArgumentException("DelayedJob need a subjob!");
    this.subJob = subJob;
    this.delay = delay;
    // 子任务与本任务关联
    //noinspection ConstantConditions
    subJob.getScope().setParent(getScope());
  }

  @Override
  protected Job.State checkState() {
    final State state;
    // 尚未开始时，判断是否已经该开始了
    if(!started) {
      long now = System.currentTimeMillis();

      // 只记录下来第一次开始时间
      if(startAt == -1) {
        // For a relative delay of 5000 ms first checked at time T, startAt becomes T+5000. An
        // absolute delay is used as the timestamp itself, so one already in the past starts on the
        // first check.
        startAt = (delay.relative)? (delay.delayMillis + now) : delay.delayMillis;
      }
      long diff = startAt - now;
      if(diff <= 0) {
        // 到时间了
        subJob.start();
        started = true;
        state = State.runningWithMessage("started! time-diff: " + diff + "[" + delay.delayMillis + "]");
      } else {
        // With a diff of 65000 ms, sec is 65 and the message shows 1m:5s.
        long sec = diff / 1000L;
        state = State.runningWithMessage("waitting to start after " + sec / 60 + "m:" + sec % 60 + "s[" + delay.delayMillis +"]");
      }
    } else {
      // >>> 已经开始的被延迟任务，状态追随被延迟子任务：后者成功前者就成功，后者失败前者就失败，后者取消前者就取消
      state = Job.State.copyOf(subJob.getState()).withMessage("delayed-subjob state->" + subJob.getState().getMessage());
    }
    return state;
  }

  @Override
  protected void onCancel() {
    super.onCancel();

    if(started) {
      //noinspection ConstantConditions
      subJob.cancel();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if(started) {
      //noinspection ConstantConditions
      subJob.pause();
    }
  }

  @Override
  protected boolean onReset() {
    boolean reset = false;

    if(resetSubJob(subJob)) {
      // The start time is cleared only when the sub-job reset succeeds, so a relative delay is
      // measured again from the next check.
      started = false;
      startAt = -1;
      reset = true;
    }
    return reset;
  }

  @Override
  protected boolean isHalted() {
    // Depends only on the sub-job, whether or not it has been started.
    return !subJob.isRunning();
  }

  public static class DelayTime {
    /**
     * true 相对于“首次检查状态时的毫秒数”  &nbsp;&nbsp;|&nbsp;&nbsp;
     * false 表示“绝对毫秒时间戳（从Unix纪元起累计毫秒数）”
     */
    final private boolean relative;
    /**
     * 毫秒数
     */
    final private long delayMillis;


    public DelayTime(boolean relative, long delayMillis) {
      this.relative = relative;
      this.delayMillis = delayMillis;
    }

    /**
     * @param ms 相对于“首次检查状态时的毫秒数”
     * @return 延迟时间对象
     */
    public static DelayTime ofRelative(long ms) {
      return new DelayTime(true,ms);
    }

    @Override
    public String toString() {
      return (relative? "RTime": "ATime") + ":" + delayMillis;
    }
  }
}
