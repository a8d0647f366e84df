/*
 * Reruns one sub-job and, each time a run ends, asks a list of Life rules whether to stop, wait or
 * go on. Each execute call does one of four things: starts the sub-job, waits while it is started,
 * completes the sub-job's reset and restarts it, or combines the lifes once a run has ended. In
 * that last case, any DEAD life ends the loop with a copy of the sub-job's last state. SLEEPING
 * waits, and ALIVE resets the sub-job and ticks every life. The UNTIL_ lifes keep no state, while
 * the timeout, count and interval lifes keep per-loop values that onTick moves on and the loop's
 * own reset restores.
 */
package com.elveza.android.lib.job.jobs;

import java.util.ArrayList;

public final class LoopJob extends Job {

    /** The interval and timeout of a looping socket job, as SocketJobBuilder.enableLooping sets it. */
    public static final long DEFAULT_TIMEOUT = 5000L;
    
    /**
     * Every constructor adds this life first, so a loop with no other lifes runs until a run of
     * its sub-job ends cancelled.
     */
    public static final Life UNTIL_CANCELLED = new Life() {
        @Override
        public State check(LoopJob loopJob) {
            return loopJob.getSubJob().getState().isCancelled() ? State.STATE_DEAD : State.STATE_ALIVE;
        }
        
        @Override
        protected void onTick(LoopJob loopJob) {
        }
        
        @Override
        protected void onReset(LoopJob loopJob) {
        }
    };
    /**
     * Ends the loop once a run of the sub-job ends failed.
     */
    public static final Life UNTIL_FAILED = new Life() {
        @Override
        public State check(LoopJob loopJob) {
            return loopJob.getSubJob().getState().isFailed() ? State.STATE_DEAD : State.STATE_ALIVE;
        }
        
        @Override
        protected void onTick(LoopJob loopJob) {
        }
        
        @Override
        protected void onReset(LoopJob loopJob) {
        }
    };
    /**
     * repeatTimes uses this to stop retrying after the first successful run.
     */
    public static final Life UNTIL_SUCCEEDED = new Life() {
        @Override
        public State check(LoopJob loopJob) {
            return loopJob.getSubJob().getState().isSuccessful() ? State.STATE_DEAD : State.STATE_ALIVE;
        }
        
        @Override
        protected void onTick(final LoopJob loopJob) {
        }
        
        @Override
        protected void onReset(final LoopJob loopJob) {
        }
    };
    
    
    /**
     * Gives toArray a typed array to fill.
     */
    private static final Life[] EMPTY_LIFES = new Life[0];
    
    private final Job subJob;
    /**
     * Checked in list order. sleep, timeoutAfter and times replace an existing life of their kind
     * at its place, while addLife appends.
     */
    private final ArrayList<Life> lifes = new ArrayList<>();
    
    
    /**
     * False until the first execute starts the sub-job. canReset clears it so that the next run
     * starts the sub-job again.
     */
    private volatile boolean subjobStarted = false;
    
    
    public LoopJob(Job subJob) {
        this("LoopJob", subJob);
    }
    
    
    public LoopJob(String tag, Job subJob) {
        // The one-argument constructor passes "LoopJob" as the tag, which gives the name
        // "LoopJob-LoopJob".
        super("LoopJob" + "-" + (tag != null ? tag : ""));
        
        // default
        lifes.add(UNTIL_CANCELLED);
        
        // set sub-job
        if (null == subJob)
            throw new IllegalArgumentException("LoopJob need a sub-job!");
        this.subJob = subJob;
        
        this.subJob.getDataHolder().setParent(this.getDataHolder());
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public Job getSubJob() {
        return subJob;
    }
    
    
    @Override
    protected State execute() {
        
        // sub-job always needs start
        if (!subjobStarted) {
            // The first call only starts the sub-job and returns undone.
            subJob.start();
            subjobStarted = true;
        } else {
            final Job job = this.subJob;
            
            // While the sub-job's started flag is set, it is still queued or running, so nothing
            // is decided yet.
            if (job.isStarted()) {  // sub-job still running: wait
            
            } else if (job.getState().getCode() == State.Code.UNDONE_RESETTING) {
                // After a reset the sub-job waits in UNDONE_RESETTING. prepareStart completes the
                // reset through canReset and the sub-job starts again, possibly on a later call if
                // canReset declines.
                if (prepareStart(subJob)) {
                    subJob.start();
                }
            } else {
                
                // The lifes are copied into an array so that the same set is checked and ticked
                // within one call.
                final Life[] lifes = this.lifes.toArray(EMPTY_LIFES);
                
                Life.State lifeState = Life.combine(this, lifes);
                if (null == lifeState) {
                    lifeState = Life.State.STATE_DEAD;
                }
                
                if (lifeState == Life.State.STATE_DEAD) {
                    // The loop ends with the sub-job's last state code. A loop stopped by a count
                    // or a timeout after a successful run reports success, and one stopped after a
                    // failed run reports failure.
                    return State.copyOf(subJob.getState()).setMessage("loop-subjob state-> " + subJob.getState().getMessage());
                } else if (lifeState == Life.State.STATE_SLEEPING) {
                    // do nothing
                } else if (lifeState == Life.State.STATE_ALIVE) {
                    // reset job
                    this.subJob.reset();
                    
                    // events에 알림
                    Life.tickAll(this, lifes);
                }
                
            }
        }
        
        // Every path except a DEAD life returns undone, so march keeps calling while runs go on or
        // while the loop sleeps.
        return State.undone();
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    @Override
    protected void doReset2() {
        super.doReset2();
        // The sub-job's reset is only flagged here; canReset waits for it to finish through
        // prepareStart.
        this.subJob.markResetPending();
    }
    
    
    @Override
    protected void doCancel2() {
        super.doCancel2();
        // The cancel is passed to the sub-job, and canCancel holds the loop back until the sub-job
        // is no longer started.
        this.subJob.markCancelPending();
    }
    
    
    @Override
    protected boolean canReset() {
        // The sub-job must finish its own reset first. After that, the loop forgets that it
        // started it and restores every life: a CountLife goes back to its first count, and the
        // timers go back to unset.
        if (!prepareStart(subJob)) {
            return false;
        }
        this.subjobStarted = false;
        
        for (Life life : lifes) {
            life.onReset(this);
        }
        
        return true;
    }
    
    
    @Override
    protected boolean canCancel() {
        return !subJob.isStarted();
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public LoopJob addLife(Life... its) {
        // Appends without checking for duplicates, so adding a second life of the same kind means
        // both are checked.
        for (Life it : its) {
            lifes.add(it);
        }
        return this;
    }
    
    
    /**
     * Example: sleep(1000) with runs that take 300 ms. Each restart ticks the interval life, so
     * the check 300 ms later returns SLEEPING, and the next restart waits until 1000 ms after the
     * previous restart. The interval counts from restart to restart, not from the end of a run.
     */
    public LoopJob sleep(long peroid) {
        Life sl = new IntervalLife(peroid);
        for (int i = 0; i < lifes.size(); i++) {
            if (lifes.get(i) instanceof IntervalLife) { // replace
                lifes.set(i, sl);
                return this;
            }
        }
        // add
        lifes.add(sl);
        return this;
    }
    
    
    /**
     * One timeout covers the whole loop, and calling this again replaces the old timeout along
     * with its clock.
     */
    public LoopJob timeoutAfter(long millis) {
        Life timeout = new TimeoutLife(millis);
        for (int i = 0; i < lifes.size(); i++) {
            if (lifes.get(i) instanceof TimeoutLife) {  // replace
                lifes.set(i, timeout);
                return this;
            }
        }
        // add
        lifes.add(timeout);
        return this;
    }
    
    
    /**
     * times(n) allows n runs in all: the CountLife starts at n - 1 and each restart ticks it down
     * by one. Example: times(3) gives the counts 2, 1 and 0, so the end of the third run sees 0
     * and stops the loop. times(1) or less stops after the first run.
     */
    public LoopJob times(int times) {
        Life life = new CountLife(times - 1);
        for (int i = 0; i < lifes.size(); i++) {
            if (lifes.get(i) instanceof CountLife) { // replace
                lifes.set(i, life);
                return this;
            }
        }
        // add
        lifes.add(life);
        return this;
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public static abstract class Life {
        
        
        /**
         * 返回该循环任务的子任务
         */
        protected Job getSubJob(LoopJob loopJob) {
            return loopJob.getSubJob();
        }
        
        
        /**
         * Called each time a run has ended. DEAD stops the loop, and SLEEPING holds back the
         * restart.
         */
        public abstract State check(LoopJob loopJob);
        
        
        /**
         * Called on every life right after the sub-job has been reset for another run.
         */
        protected abstract void onTick(LoopJob loopJob);
        
        
        /**
         * Called when the loop itself is reset, so the life can restore its starting values.
         */
        protected abstract void onReset(LoopJob loopJob);
        
        
        /**
         * DEAD wins at once and ends the scan, so later lifes are not checked in that call.
         * Otherwise SLEEPING wins over ALIVE, and null entries are skipped.
         */
        private static State combine(LoopJob loopJob, Life[] lifes) {
            State r = State.STATE_ALIVE;
            State tmp;
            for (Life life : lifes) {
                if (null == life) {
                    continue;
                }
                tmp = life.check(loopJob);
                if (tmp == State.STATE_DEAD) {
                    r = tmp;
                    break;
                } else if (tmp == State.STATE_SLEEPING) {
                    r = tmp;
                }
            }
            return r;
        }
        
        
        private static void tickAll(LoopJob loopJob, Life[] its) {
            for (Life it : its) {
                if (null == it) {
                    continue;
                }
                it.onTick(loopJob);
            }
        }
        
        
        public enum State {
            STATE_ALIVE, STATE_SLEEPING, STATE_DEAD
        }
        
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public static class TimeoutLife extends Life {
        private final long timeoutMillis;
        // do not add static, because every loop must clear/reset it
        private volatile long startedAt = -1;
        
        
        public TimeoutLife(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }
        
        
        @Override
        public State check(LoopJob loopJob) {
            final long c = System.currentTimeMillis();
            if (startedAt == -1) {
                startedAt = c;
            }
            // The clock starts at the first check, when the first run has ended, not when the loop
            // starts. onTick leaves it alone, so the timeout spans all runs. Example:
            // timeoutAfter(5000) with the first run ending at 200 ms stops the loop at the first
            // run end at 5200 ms or later.
            return c - startedAt >= timeoutMillis ? State.STATE_DEAD : State.STATE_ALIVE;
        }
        
        
        @Override
        protected void onReset(LoopJob loopJob) {
            startedAt = -1;
        }
        
        
        @Override
        protected void onTick(LoopJob loopJob) {
        }
    }
    
    
    public static class CountLife extends Life {
        private final int initial;
        // do not add static, because every loop must clear/reset it
        private volatile int times = 0;
        
        
        public CountLife(int times) {
            this.times = times;
            this.initial = times;
        }
        
        
        @Override
        public State check(LoopJob loopJob) {
            // The count only drops in onTick, so a count of 0 or less stops the loop at its next
            // check.
            return times > 0 ? State.STATE_ALIVE : State.STATE_DEAD;
        }
        
        
        @Override
        protected void onReset(LoopJob loopJob) {
            times = initial;
        }
        
        
        @Override
        protected void onTick(LoopJob loopJob) {
            times--;
        }
    }
    
    
    public static class IntervalLife extends Life {
        // do not add static, because every loop must clear/reset it
        private volatile long lastTick = -1;
        private final long intervalMillis;
        
        
        public IntervalLife(long periodMillis) {
            this.intervalMillis = periodMillis;
        }
        
        
        @Override
        public State check(LoopJob loopJob) {
            long c = System.currentTimeMillis();
            if (lastTick == -1) {
                lastTick = c;
            }
            // The first check only records the time. It returns SLEEPING unless the interval is
            // zero or less, so the first restart also waits a full interval after the first run
            // ends.
            return (c - lastTick) >= intervalMillis ? State.STATE_ALIVE : State.STATE_SLEEPING;
        }
        
        
        @Override
        protected void onReset(LoopJob loopJob) {
            lastTick = -1;
        }
        
        
        @Override
        protected void onTick(LoopJob loopJob) {
            // The time is stamped when the sub-job restarts, which is where the next interval
            // begins.
            lastTick = System.currentTimeMillis();
        }
    }
    
    /* ---- the other form of this API (quote socket jobs): setInterval/setLives ---- */

    public LoopJob setInterval(long millis) {
        // Same as sleep, so it replaces any earlier interval.
        return sleep(millis);
    }


    public LoopJob setLives(Life... lives) {
        // Despite its name, this appends to the current lifes, including the default
        // UNTIL_CANCELLED, exactly as addLife does.
        return addLife(lives);
    }


    public LoopJob addLives(Life... lives) {
        return addLife(lives);
    }

    /** The life of a loop that nothing else ends: it runs until cancelled. */
    public static final Life defaultLife = UNTIL_CANCELLED;


    public com.elveza.android.lib.job.JobConfig getConfig() {
        // Every loop returns the same shared config object.
        return com.elveza.android.lib.job.JobConfig.INSTANCE;
    }

}
