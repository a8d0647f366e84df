/*
 * Wraps another job and starts it only once a wall-clock time is reached, then mirrors that job's
 * state. Each execute before the start computes the target time once, either as a delay counted
 * from the first execute or as an absolute System.currentTimeMillis value. While waiting it
 * reports the remaining minutes and seconds. After starting the sub-job it returns a copy of the
 * sub-job's state with a prefixed message. A successful reset clears the start flag and target
 * time, so the delay is measured again.
 */
package com.elveza.android.lib.job.jobs;

public final class DelayedJob extends Job {

    public static class Timing {
        /**
         * True adds delayMillis to the time of the first execute; false uses delayMillis itself as
         * the target epoch time in milliseconds.
         */
        private final boolean relative;
        private final long delayMillis;

        public Timing(boolean relative, long delayMillis) {
            this.relative = relative;
            this.delayMillis = delayMillis;
        }

        public static Timing ofRelative(long delayMillis) {
            return new Timing(true, delayMillis);
        }

        public static Timing ofAbsolute(long delayMillis) {
            return new Timing(false, delayMillis);
        }

        @Override
        public String toString() {
            // For example, Timing.ofRelative(5000) prints "RTime:5000", and this text becomes part
            // of the job name.
            return (relative ? "RTime" : "ATime") + ":" + delayMillis;
        }
    }

    private final Timing timing;
    private final Job subJob;

    private boolean started2;
    /**
     * -1 means the target time is not yet computed; canReset puts it back to -1.
     */
    private volatile long startTime = -1;

    public DelayedJob(String name, Job subJob, Timing timing) {
        super("DelayedJob-" + (name == null ? "" : name) + "|" + timing);
        if (subJob == null) throw new IllegalArgumentException("DelayedJob need a subjob!");
        this.subJob = subJob;
        this.timing = timing;
        // 关联子Job与当前Job的DataHolder
        subJob.getDataHolder().setParent(this.getDataHolder());
    }

    public DelayedJob(Job subJob, Timing timing) {
        this("", subJob, timing);
    }

    @Override
    protected Job.State execute() {
        if (!started2) {
            long now = System.currentTimeMillis();
            // Computed once, so a relative delay counts from the first execute and not from each
            // call.
            if (startTime == -1) {
                if (timing.relative) {
                    startTime = now + timing.delayMillis;
                } else {
                    startTime = timing.delayMillis;
                }
            }
            // Example: relative 90000 ms at the first call gives timeDiff 90000, so s=90, min=1,
            // s=30, shown as "1m:30s".
            long timeDiff = startTime - now;
            // An absolute time already in the past gives a negative diff, so such a job starts on
            // its first execute.
            if (timeDiff <= 0) {
                subJob.start();
                started2 = true;

                return Job.State.undone("started! time-diff: " + timeDiff + "[" + timing.delayMillis + "]");
            } else {
                // Integer division drops the leftover milliseconds, so 90999 ms also shows 1m:30s.
                long s = timeDiff / 1000;
                long min = s / 60;
                s %= 60;
                return Job.State.undone("waitting to start after " + min + "m:" + s + "s[" + timing.delayMillis + "]");
            }
        } else {
            // From the call after the start on, the state comes from the sub-job.
            return Job.State.copyOf(subJob.getState()).setMessage("delayed-subjob state->" + subJob.getState().getMessage());
        }
    }

    @Override
    protected void doReset2() {
        super.doReset2();
        // The sub-job is marked only if this job started it.
        if (started2) {
            subJob.markResetPending();
        }
    }

    @Override
    protected void doCancel2() {
        super.doCancel2();
        if (started2) {
            subJob.markCancelPending();
        }
    }

    @Override
    protected boolean canReset() {
        // Only when prepareStart accepts the sub-job are the flag and target time cleared;
        // otherwise the reset is refused.
        if (prepareStart(subJob)) {
            started2 = false;
            startTime = -1;
            return true;
        }
        return false;
    }

    @Override
    protected boolean canCancel() {
        // Cancel is allowed only while the sub-job does not report itself started.
        return !subJob.isStarted();
    }

}
