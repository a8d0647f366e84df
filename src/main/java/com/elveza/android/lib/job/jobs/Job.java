/*
 * Defines the base job with its state machine, its two-step reset and cancel, its callbacks and
 * its fluent builders. start() moves an unstarted job to undone and submits it to its channel's
 * queue. After that, march() is called on it again and again through JobInternals. Each march call
 * either completes a reset or cancel in progress, turns a pending flag into UNDONE_RESETTING or
 * UNDONE_CANCELLING, or runs the subclass's execute(). Subclass hooks decide timing: doReset2 and
 * doCancel2 forward the request, and canReset and canCancel decide when it completes. JobCallbacks
 * runs success, failure and cancel callbacks as new jobs on six rotating callback channels, and
 * the builder methods wrap a job in a BatchJob, LoopJob, DelayedJob or RunnableJob.
 */
package com.elveza.android.lib.job.jobs;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRecord;
import com.elveza.android.data.ThrowableUtils;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobFinishListener;
import com.elveza.android.lib.job.JobQueue;
import com.elveza.android.lib.job.JobResultHandler;
import com.elveza.android.lib.job.JobSession;
import com.elveza.android.lib.job.JobWorker;
import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务，由 {@link com.elveza.android.lib.job.JobQueue} 调度执行。
 * <p>
 * 你也可以继承此类，实现自己的任务状态控制，参考 {@link #execute()}的说明。
 * <p>
 * 任务开始{@link #start()}以后，便在指定的异步队列{@link #getChannel()}处被反复执行
 * {@link #execute()}，直到{@link #execute()}返回的状态改变(不是{@link State#isUndone()})为止。
 *
 * @see JobQueue
 * @see JobWorker
 */
public abstract class Job {
    
    private static final String TAG = "Job";
    
    
    // result helper
    private static DataKey<DataRecord> resultKey = DataKey.of("resultData");
    
    
    /**
     * Set by start() and cleared only from outside, through setStarted. While it is set, reset()
     * throws, prepareStart returns false, and the job counts as alive until its state is finished.
     */
    private volatile boolean started;
    
    /**
     * 事件监听，由 {@link #onStart(JobCallback)}设置
     */
    private JobCallback startListener;
    
    
    /**
     * One counter serves every job, for both jobId and startId, so no id is handed out twice. The
     * first id is 1.
     */
    private static AtomicLong idCounter = new AtomicLong(0);
    private final long jobId;   // 无论是重置还是取消执行单元，都不会重置id
    /**
     * Stays -1 until the first start(). After that it keeps its value across resets, because
     * start() assigns it only while it is still -1.
     */
    private long startId;
    
    
    private final String name;    // method toString() 将会用到
    /**
     * Holds the job's session data, including the result stored under the "resultData" key.
     * Batches and loops make it the child of their own holder.
     */
    private final JobSession dataHolder;
    
    /**
     * The whole State object is replaced rather than changed in place inside Job. It is volatile
     * so threads that read the state see the latest one.
     */
    private volatile State state;
    
    /**
     * Set by markCancelPending and cleared by doCancel2. march checks it before resetPending, so a
     * cancel wins when both flags are set.
     */
    private volatile boolean cancelPending;
    private volatile boolean resetPending;
    /**
     * Chooses the queue the job runs on. It can only be changed through setChannel while the job
     * is unstarted.
     */
    private volatile String channel = "job-queue-main";
    
    
    /**
     * Holds the per-job callbacks and listeners. JobInternals.getCallbacks exposes it as the job's
     * result handler.
     */
    protected final JobCallbacks callbacks = new JobCallbacks();
    
    
    protected Job() {
        this("noname");
    }
    
    
    /**
     * A null name becomes "noname". The name appears only in toString and getName.
     */
    protected Job(String name) {
        this.jobId = nextId();
        this.state = State.unstarted();
        this.startId = -1;
        this.dataHolder = new JobSession(this);
        this.name = (name != null) ? name : "noname";
    }
    
    
    public static long nextId() {
        return idCounter.incrementAndGet();
    }
    
    
    /**
     * 将任务提交到任务队列中执行。
     * <p>
     * 注意，不要重复调用 {@link #start()}，可能会引起不必要的麻烦。请确保使用前是刚实例化或者刚
     * {@link #reset()}过的。
     */
    public final synchronized JobSession start() {
        // start() does nothing if the job is already started or its state is not unstarted.
        // Examples are a second start() during a run, or a job that ended and was never reset. In
        // that case the session is returned without submitting again.
        if (!state.isUnstarted() || started) {
            return dataHolder;
        }
        started = true;
        // The state becomes undone before the job is queued, so the first march finds an undone
        // job and calls execute().
        state = State.undone();
        if (startId == -1)
            startId = nextId();
        // Because the method is synchronized, onPrepare and the start listener run on the calling
        // thread, inside the lock, before the job is handed to the queue.
        onPrepare();
        if (null != startListener)
            startListener.accept(this);
        // The job goes to the queue through the package-local stage, whose override makes
        // submitJob reachable from here.
        JobExecutorStage.INSTANCE.submitJob(this);
        return dataHolder;
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    /**
     * 任务重置：清零上次执行状态，以便下次执行。
     */
    final void reset() {
        // trying to reset a living job!
        if (started) {
            // reset() refuses a job whose started flag is still set. prepareStart checks that flag
            // before it calls reset().
            throw new IllegalStateException("job is not ready to reset!");
        }
        
        // schedule reset here!
        scheduleReset();
    }
    
    
    /**
     * The state setters are package-private. Outside this package, only the access class that
     * JobInternals allows can reach them.
     */
    final void setState(State state) {
        this.state = state;
    }
    
    
    final void setStarted(boolean started) {
        this.started = started;
    }
    
    
    /**
     * Moves the job forward by one step and returns the state afterwards. A reset or cancel in
     * progress completes only if canReset or canCancel agrees; otherwise the job keeps that state
     * and the check repeats on the next call. Pending flags come next, and execute() runs only
     * when none of these apply.
     */
    final State march() {
        try {
            
            final State.Code code = state.getCode();
            
            // While the job is cancelling or resetting, the pending flags are not read, so a
            // cancel marked during a reset waits until the reset has ended.
            if (code == State.Code.UNDONE_CANCELLING) {      // cancel-pending job
                if (canCancel()) {
                    setState(State.cancelled());
                }
            } else if (code == State.Code.UNDONE_RESETTING) {    // reset-pending job
                if (canReset()) {
                    setState(State.unstarted("[reset]"));
                }
            } else if (cancelPending) {     // notify cancel-pending
                // scheduleCancel only enters UNDONE_CANCELLING, and canCancel is first asked on
                // the next call. Example: cancel() on a running job takes at least two march calls
                // to reach CANCELLED.
                scheduleCancel();
            } else if (resetPending) {      // schedule reset
                scheduleReset();
            } else {        // self defined execution
                final State s = execute();
                // A null state is turned into an exception so that the catch below records it as a
                // failure instead of storing null.
                if (s == null) {
                    throw new IllegalStateException("illegal job state: null");
                }
                setState(s);
            }
            
        } catch (Throwable e) {
            // Any throwable from execute, the hooks, canReset or canCancel ends the job as failed
            // with the throwable attached, and the error does not reach the caller.
            Logger2.log(TAG, "error in job.march()!", e);
            setState(State.failed("error in job.march()!").setError(e));
        }
        
        return state;
    }
    
    
    /**
     * The result is kept in the session under one fixed key, so each call replaces the previous
     * result.
     */
    public void setResultData(DataRecord resultData) {
        this.dataHolder.setValue(resultKey, resultData);
    }
    
    
    public DataRecord getResultData() {
        return this.dataHolder.getValue(resultKey);
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public final void markResetPending() {
        // Only sets a flag. The reset starts at the job's next march call, inside scheduleReset.
        this.resetPending = true;
    }
    
    
    /**
     * Overrides must call super, which clears the flag, because scheduleReset throws if the flag
     * is still set afterwards. BatchJob and LoopJob forward the reset to their sub-jobs here.
     */
    protected void doReset2() {
        resetPending = false;
    }
    
    
    /**
     * Runs the reset hook and then parks the job in UNDONE_RESETTING. canReset later decides, in
     * march or prepareStart, when the job becomes unstarted again.
     */
    private void scheduleReset() {
        doReset2();
        if (resetPending) {
            throw new IllegalStateException("doReset() is not implemented properly (must call super.doReset()) in your job " + this);
        }
        // modify status
        setState(new State(State.Code.UNDONE_RESETTING));
    }
    
    
    /**
     * Returns true only when the job can be started right now. Otherwise it moves the job one step
     * closer and returns false, so callers poll it. Example: for a sub-job that ended
     * successfully, the first call runs reset() and returns false; the second call finds
     * UNDONE_RESETTING, gets true from canReset, sets the state to unstarted and returns true.
     */
    public static boolean prepareStart(Job job) {
        if (job.isStarted()) {
            return false;
        }
        
        final State s = job.getState();
        
        // reset is done, or a new job begin...
        if (s.isUnstarted()) {
            return true;
        }
        // reset is pending, or a undone job begin...
        if (s.getCode() != State.Code.UNDONE_RESETTING) {
            job.reset();
            return false;
        }
        
        // reset is started...
        if (job.canReset()) {
            job.setState(State.unstarted("[reset *]"));
            return true;
        }
        return false;
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public final void markCancelPending() {
        // Only sets a flag, and cancel() is the public way in. The next march call turns the flag
        // into UNDONE_CANCELLING.
        this.cancelPending = true;
    }
    
    
    /**
     * The same rule applies as for doReset2: overrides must call super, or scheduleCancel throws.
     * Loops and batches pass the cancel on to their sub-jobs here.
     */
    protected void doCancel2() {
        cancelPending = false;
    }
    
    
    private void scheduleCancel() {
        doCancel2();
        if (cancelPending) {
            throw new IllegalStateException("doCancel() is not implemented properly (must call super.doCancel()) in your job " + this);
        }
        // modify status
        setState(new State(State.Code.UNDONE_CANCELLING));
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    /**
     * 非公共接口: 给 {@link JobWorker.JobWorkerAccess} 提供特权访问。请不要在这或者其他地方使用此类。
     * <p>
     * Job的某些方法是 非公开 的。
     */
    public static abstract class JobInternals {
        /**
         * contains compares exact classes, so only JobWorker.JobWorkerAccess itself can be
         * created. Any other subclass, including a subclass of that class, fails in the
         * constructor below.
         */
        private static final List<Class<? extends JobInternals>> allowedClasses = new ArrayList<>();
        
        
        /**
         * 添加访问特权类
         */
        static {
            allowedClasses.add(JobWorker.JobWorkerAccess.class);
        }
        
        protected JobInternals() {
            if (!allowedClasses.contains(this.getClass())) {
                throw new UnsupportedOperationException("access denied!");
            }
        }
        
        protected void setState(Job job, State state) {
            job.setState(state);
        }
        
        /**
         * Gives the permitted worker its only way to drive a job's state machine from outside this
         * package.
         */
        protected State march(Job job) {
            return job.march();
        }
        
        protected JobResultHandler getCallbacks(Job t) {
            return t.callbacks;
        }
        
        protected void setStarted(Job job, boolean started) {
            job.setStarted(started);
        }
    }
    
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    
    public static final class JobExecutorStage extends JobQueue.JobSubmitter {
        
        /**
         * A single shared stage, used by start() for every job.
         */
        static final JobExecutorStage INSTANCE = new JobExecutorStage();
        
        
        /**
         * 非公共接口
         * <p>
         * 提交任务到任务队列
         */
        @Override
        protected void submitJob(Job job) {
            // Overriding in this package lets Job call submitJob directly. Without it, the
            // inherited protected method would only be reachable from JobQueue's package or from
            // subclasses.
            super.submitJob(job);
        }
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public final Job withTag(String tag) {
        // This sets the session name, not the job name that toString prints.
        dataHolder.setSessionName(tag);
        return this;
    }
    
    
    public final BatchJob batchWith(Job... others) {
        return batchWith(null, others);
    }
    
    
    public final BatchJob batchWith(String tag, Job... others) {
        // This job goes first and the others follow in their given order. Example: a.batchWith(b,
        // c) builds [a, b, c] and runs it one-by-one, so a failure of a stops b and c from
        // starting.
        final Job[] jobs = new Job[1 + others.length];
        System.arraycopy(others, 0, jobs, 1, others.length);
        jobs[0] = this;
        return new BatchJob(tag, jobs).useOneByOne();
    }
    
    
    public final BatchJob callbackBatch(JobCallback... callbacks) {
        return callbackBatch(null, callbacks);
    }
    
    
    /**
     * Unlike batchWith, this batch stays free-for-all, so the callback jobs start together with
     * this job rather than after it.
     */
    public final BatchJob callbackBatch(String tag, JobCallback... callbacks) {
        final Job[] jobs = new Job[1 + callbacks.length];
        jobs[0] = this;
        for (int i = 0; i < callbacks.length; i++)
            jobs[1 + i] = new RunnableJob(callbacks[i]);
        return new BatchJob(tag, jobs);
    }
    
    
    /**
     * The loop has only its default UNTIL_CANCELLED life, so it reruns this job until a run ends
     * cancelled.
     */
    public final LoopJob repeat() {
        return repeat((String) null);
    }
    
    
    public final LoopJob repeat(String tag) {
        return new LoopJob(tag, this);
    }
    
    
    public final Job delay(long millis) {
        return delay(null, millis);
    }
    
    
    public final Job delay(String tag, long millis) {
        return new DelayedJob(tag, this, DelayedJob.Timing.ofRelative(millis));
    }
    
    
    public final Job delayAtLeast(long millis) {
        return delayAtLeast(null, millis);
    }
    
    
    public final Job delayAtLeast(String tag, long millis) {
        return new DelayedJob(tag, this, DelayedJob.Timing.ofAbsolute(millis));
    }
    
    
    public final Job repeatTimes(int count) {
        return repeatTimes(null, count);
    }
    
    
    public final Job repeatTimes(String tag, int count) {
        // Gives count retries after the first run, stopping at the first success. Example:
        // repeatTimes(2) calls times(3), which allows three runs: it stops after a success, or
        // after the third failed run with that failure as its state.
        return new LoopJob(tag, this).addLife(LoopJob.UNTIL_SUCCEEDED).times(1 + count);
    }
    
    
    /**
     * Each setter keeps one handler of its kind and replaces any earlier one. Every setter returns
     * this job, so calls can be chained.
     */
    public final Job withListener(JobResultHandler jsr) {
        this.callbacks.listener = jsr;
        return this;
    }
    
    
    public final Job onSuccess(JobCallback r) {
        this.callbacks.successCallback = r;
        return this;
    }
    
    
    public final Job onFailure(JobCallback r) {
        this.callbacks.failureCallback = r;
        return this;
    }
    
    
    public final Job onCancel(JobCallback r) {
        this.callbacks.cancelCallback = r;
        return this;
    }
    
    
    /**
     * The start listener runs inside start(), right after onPrepare and before the job is queued.
     */
    public final Job onStart(JobCallback r) {
        this.startListener = r;
        return this;
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    /**
     * 工具方法: 快速创建一个 {@link BatchJob}
     */
    public static final BatchJob batch(Job... jobs) {
        // Batches from these factories run their jobs free-for-all unless useOneByOne is called
        // before the batch starts.
        return new BatchJob(jobs);
    }
    
    
    public static final BatchJob batch(String tag, Job... jobs) {
        return new BatchJob(tag, jobs);
    }
    
    
    /**
     * 工具方法: 快速创建一个 {@link LoopJob}
     */
    public static final LoopJob loop(Job job) {
        return new LoopJob(job);
    }
    
    
    public static final LoopJob loop(String tag, Job job) {
        return new LoopJob(tag, job);
    }
    
    
    /**
     * 工具方法: 快速创建一个 {@link DelayedJob}
     */
    public static final DelayedJob delayed(Job job, DelayedJob.Timing timing) {
        return new DelayedJob(job, timing);
    }
    
    
    public static final DelayedJob delayed(String tag, Job job, DelayedJob.Timing timing) {
        return new DelayedJob(tag, job, timing);
    }
    
    
    /**
     * 工具方法: 快速创建一个 {@link RunnableJob}
     */
    public static final RunnableJob callback(JobCallback callback) {
        return new RunnableJob(callback);
    }
    
    
    public static final RunnableJob callback(String tag, JobCallback callback) {
        return new RunnableJob(tag, callback);
    }
    
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    /**
     * <pre>
     * 任务执行的方法，一直调用，直到返回非{@link State#isUndone()}
     * </pre>
     */
    protected abstract State execute();
    
    
    /**
     * <pre>
     * 子类的钩子方法(hook)，在{@link #start()}中、任务提交之前调用。默认什么也不做。
     * 这是用户自定义初始化操作的地方。
     * </pre>
     */
    protected void onPrepare() {
    }
    
    
    /**
     * 重置过程中调用的钩子方法(hook)。
     * <p>
     * 返回 true 表示重置可以完成，否则稍后再次尝试。
     */
    protected boolean canReset() {
        return true;
    }
    
    
    /**
     * Returning false keeps the job in UNDONE_CANCELLING, and march asks again on its next call.
     */
    protected boolean canCancel() {
        return true;
    }
    
    
    /**
     * Each factory call builds a new object. setMessage and setError change that object in place
     * and return it, so a chain such as failed(msg).setError(e) changes only that fresh state.
     */
    public static class State {
        /**
         * UNDONE_RESETTING and UNDONE_CANCELLING also count as undone, so march keeps being called
         * while a reset or cancel is in progress.
         */
        enum Code {
    
            /**
             * unstarted
             */
            UNSTARTED,
    
            /**
             * successful
             */
            SUCCESSFUL,
    
            /**
             * failed
             */
            FAILED,
    
            /**
             * undone
             */
            UNDONE,
    
            /**
             * undone->RESETTING
             */
            UNDONE_RESETTING,
    
            /**
             * undone->CANCELLING
             */
            UNDONE_CANCELLING,
    
            /**
             * cancelled
             */
            CANCELLED,
        
        }
        
        
        /**
         * 状态编码
         */
        private final Code code;
        
        /**
         * 状态信息，通常给人看的
         */
        private String message;
        
        /**
         * 错误信息：异常
         */
        private Throwable error;
        
        
        /**
         * The message defaults to the code name, so State.failed() carries "FAILED" until
         * setMessage replaces it.
         */
        private State(Code code) {
            this.code = code;
            this.message = code.name();
        }
        
        
        public static State success() {
            return successful();
        }

        public static State successful() {
            return new State(Code.SUCCESSFUL);
        }
        
        
        public static State failed() {
            return new State(Code.FAILED);
        }
        
        
        public static State undone() {
            return new State(Code.UNDONE);
        }
        
        
        public static State unstarted() {
            return new State(Code.UNSTARTED);
        }
        
        
        public static State cancelled() {
            return new State(Code.CANCELLED);
        }
        
        
        /**
         * Copies the code, the message and the same error reference. LoopJob uses this to report
         * its sub-job's last state as its own.
         */
        public static State copyOf(State state) {
            return new State(state.code)
                    .setMessage(state.getMessage())
                    .setError(state.getError());
        }
        
        
        public static State successful(String message) {
            return successful().setMessage(message);
        }
        
        
        public static State failed(String message) {
            return failed().setMessage(message);
        }
        
        
        public static State undone(String message) {
            return undone().setMessage(message);
        }
        
        
        public static State unstarted(String message) {
            return unstarted().setMessage(message);
        }
        
        
        public static State cancelled(String message) {
            return cancelled().setMessage(message);
        }
        
        
        public State setMessage(String message) {
            this.message = message;
            return this;
        }
        
        
        public State setError(Throwable error) {
            this.error = error;
            return this;
        }
        
        
        public String getMessage() {
            return this.message;
        }
        
        
        public Code getCode() {
            return code;
        }
        
        
        public Throwable getError() {
            return this.error;
        }
        
        
        /**
         * 任务状态是否失败。
         * <p>
         * 注意：{@link #isFailed()} 与 {@link #isSuccessful()} 是两种相反的状态。
         *
         * @return 任务失败返回true，其他返回false
         */
        public boolean isFailed() {
            return code == Code.FAILED;
        }
        
        
        /**
         * 任务状态是否成功
         * <p>
         * 注意：{@link #isFailed()} 与 {@link #isSuccessful()} 是两种相反的状态。
         *
         * @return 任务成功返回true，其他返回false
         */
        public boolean isSuccessful() {
            return code == Code.SUCCESSFUL;
        }
        
        
        /**
         * 任务状态是否没做完，未定
         * <p>
         * 注意：{@link #isUndone()} 与 {@link #isSuccessful()} {@link #isFailed()} 是三种独立的状态。
         *
         * @return 任务未定返回true，其他返回false
         */
        public boolean isUndone() {
            return code == Code.UNDONE || code == Code.UNDONE_RESETTING
                    || code == Code.UNDONE_CANCELLING;
        }
        
        
        public boolean isUnstarted() {
            return code == Code.UNSTARTED;
        }
        
        
        public boolean isCancelled() {
            return code == Code.CANCELLED;
        }
        
        
        /** Not started yet (the other form of this API). */
        public boolean isWaiting() {
            // Same test as isUnstarted.
            return code == Code.UNSTARTED;
        }
        
        
        public boolean isRunning() {
            return isUndone();
        }
        
        
        /** Succeeded, failed or cancelled. */
        public boolean isFinished() {
            // Only the three end codes count. Unstarted and all undone codes return false, so a
            // job that has been reset counts as not finished.
            return code == Code.SUCCESSFUL || code == Code.FAILED || code == Code.CANCELLED;
        }
        
        
        @Override
        public String toString() {
            return "state: " + code.name() + " - msg: " + message + " | err: " + ThrowableUtils.describe(error);
        }
        
    }
    
    
    /**
     * 记录任务完成情况(成功、失败或取消执行)，并相应地输出回调。回调作为新任务在
     * job-queue-callback 队列中执行。
     */
    public static class JobCallbacks extends JobResultHandler {
        
        /**
         * Shared by every callback handler. Each dispatched callback takes the next value, so
         * callback jobs rotate over channels 0 to 5.
         */
        static volatile long sequence = 0;
        
        JobResultHandler listener;
        
        JobCallback successCallback;
        JobCallback failureCallback;
        JobCallback cancelCallback;
        JobFinishListener finishListener;
        
        
        protected JobCallbacks() {
        }
        
        
        @Override
        public void dispatch(Job job) {
            // The handler's own dispatch runs first, then the optional listener gets the same job,
            // and the finish listener is told last.
            super.dispatch(job);
            final JobResultHandler r = this.listener;
            if (r != null)
                r.dispatch(job);
            final JobFinishListener f = this.finishListener;
            if (f != null)
                f.onFinish(job);
        }
        
        
        @Override
        public void onComplete(Job job) {
            dispatch(job, successCallback);
        }
        
        
        @Override
        public void onFailure(Job job) {
            dispatch(job, failureCallback);
        }
        
        
        @Override
        public void onCancel(Job job) {
            dispatch(job, cancelCallback);
        }
        
        
        /**
         * Runs the callback as a separate job, so it never runs inside the finished job's march.
         * The initializer runs after Job's constructor, while the new job is still unstarted,
         * which setChannel requires. Example: with sequence at 7 the job goes to
         * "job-queue-callback-1". The callback receives the new job, which was given the finished
         * job's result data.
         */
        private void dispatch(final Job job, final JobCallback callback) {
            if (null == callback)
                return;
            
            new Job() {
                {
                    setChannel("job-queue-callback-" + ((sequence++) % 6));
                    setResultData(job.getResultData());
                }
                
                @Override
                protected State execute() {
                    // The callback job always ends successful. If the callback throws, march marks
                    // only this callback job as failed.
                    callback.accept(this);
                    return State.successful();
                }
            }.start();
            
        }
    }
    
    
    /* ---------------------------------------- dart wall ---------------------------------------- */
    
    public final String getName() {
        return name;
    }
    
    
    /**
     * A null channel is rejected, and so is any change once the job has left the unstarted state,
     * because by then it may already be queued on its old channel.
     */
    protected final void setChannel(String channel) {
        if (channel == null) {
            throw new IllegalArgumentException("channel can not be null in " + this);
        }
        if (!state.isUnstarted()) {
            throw new UnsupportedOperationException("only unstarted job can change it's channel! " + this);
        }
        this.channel = channel;
    }
    
    
    public final long getId() {
        return jobId;
    }
    
    
    /**
     * Returns -1 until the first start().
     */
    public final long getStartId() {
        return startId;
    }
    
    
    public final String getChannel() {
        return channel;
    }
    
    
    public final JobResultHandler getListener() {
        return callbacks.listener;
    }
    
    
    public final void setListener(JobResultHandler listener) {
        this.callbacks.listener = listener;
    }
    
    
    public final boolean isStarted() {
        return started;
    }
    
    
    public final State getState() {
        return state;
    }
    
    
    public final JobSession getDataHolder() {
        return dataHolder;
    }
    
    
    /**
     * <pre>
     * Job内部一般信息：{@link JobSession sdh}
     * 任务状态：{@link Job#getState state}
     * </pre>
     */
    @Override
    public final String toString() {
        // wRS and wCL show the pending reset and cancel flags that march has not acted on yet.
        return "[job#" + jobId + "]" + name + "@" + channel
                + "[wRS:" + this.resetPending
                + "|wCL:" + this.cancelPending + "]"
                + "[" + state + "]";
    }
    
    
    /* ------------- the other form of this API (then/onFail/loop/setTag), used by the quote socket jobs ------------- */
    
    /** Runs this job, then next (one by one; see {@link #batchWith(Job...)}). */
    public final Job then(Job next) {
        // Returns a new one-by-one batch, not this job, so calls such as onSuccess chained onto
        // the result apply to the batch.
        return batchWith(next);
    }
    
    
    public final Job onFail(JobCallback r) {
        return onFailure(r);
    }
    
    
    /** Called after the job has ended, however it ended. */
    public final Job onFinish(JobFinishListener l) {
        // The finish listener is told after the listener, whichever way the job ended.
        this.callbacks.finishListener = l;
        return this;
    }
    
    
    public final LoopJob loop() {
        return repeat();
    }


    public final LoopJob toLoop() {
        return repeat();
    }
    
    
    public final Job setTag(String tag) {
        return withTag(tag);
    }
    
    
    public final State getStatus() {
        return state;
    }
    
    
    /** Started and not ended yet (still waiting in its queue or running). */
    public final boolean isAlive() {
        // Example: a started job that reached SUCCESSFUL is not alive, even while its started flag
        // is still set.
        return started && !state.isFinished();
    }
    
    
    public final void cancel() {
        // Only marks the cancel as pending. It takes effect through march on a later call.
        markCancelPending();
    }
    
    
    /** The result data as a DataMap (a plain DataRecord result is copied into one). */
    public DataMap getResult() {
        // A null or DataMap result is returned as it is. Any other DataRecord is copied into a
        // fresh DataMap on each call, and that copy is not stored back as the result.
        final DataRecord r = getResultData();
        if (r == null || r instanceof DataMap) {
            return (DataMap) r;
        }
        final DataMap copy = new DataMap();
        copy.putAll(r);
        return copy;
    }
    
    
    public DataMap getResponse() {
        return getResult();
    }


    public DataMap getOutput() {
        return getResult();
    }
    
    
    /**
     * Stores the map as the result data and replaces any earlier result. attachKeys below does the
     * same.
     */
    public void setResult(DataMap result) {
        setResultData(result);
    }
    
    
    public void attachKeys(DataMap result) {
        setResultData(result);
    }
    
    
    /**
     * Hands the current result to the success callback now, while the job goes on: the response
     * job of a push request does so for each push it receives.
     */
    public final void dispatchResult() {
        // Dispatches only the success callback, as its own job on each call. The job's state is
        // not touched, so this can be called many times while the job keeps running.
        callbacks.onComplete(this);
    }
    
}
