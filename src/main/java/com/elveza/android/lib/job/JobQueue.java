/*
 * Maps each channel name to a queue of jobs drained by one worker thread. Jobs enter only through
 * the dispatch queue, which is created together with its JobDispatchWorker when the class loads.
 * That worker moves each job into its channel's queue, creating the queue and its worker on
 * demand, and a channel worker removes its queue from the map and exits after an idle period. Only
 * classes on JobSubmitter's allow-list can push jobs.
 */
package com.elveza.android.lib.job;

import com.elveza.android.lib.job.jobs.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 内部采用的线程数量管理方式为： 队列-线程数据的映射关系，
 * 以 `Job` 推送时指定的 `channel` 作为 `key` 进行管理，
 * 如果没有在目前队列映射中找到指定的`Job Queue`,
 * 则会向外申请执行该 `Channel` 队列的线程
 * 线程的执行会首先检测当前队列是否处于空闲状态(20s)，
 * 如果是，则释放当前线程的占用并将线程返回给`ExecutorService`。
 */
public class JobQueue {

    /** 消息主队列，主要负责分发各个 channel 的队列 */
    public static final String DISPATCH_CHANNEL = "job-queue-dispatch";
    /** 主队列 */
    public static final String MAIN_CHANNEL = "job-queue-main";
    /** 回调专用队列 */
    public static final String CALLBACK_CHANNEL = "job-queue-callback";

    private static final String LOG_TAG = "JobQueue";

    /**
     * Channel name to live queue; a missing entry means no worker is running for that channel, and
     * the next job for it starts one.
     */
    final static ConcurrentHashMap<String, JobQueue> queues = new ConcurrentHashMap<String, JobQueue>();

    /**
     * A SynchronousQueue combined with an unbounded maximum hands each submitted worker a thread
     * at once, new or idle; threads beyond 12 end after 25 seconds idle.
     */
    final static ExecutorService executor = new ThreadPoolExecutor(12, Integer.MAX_VALUE, 25L, TimeUnit.SECONDS, new SynchronousQueue());

    /**
     * Written by the dispatcher whenever it adds a job here, and compared by the channel worker to
     * tell busy passes from idle ones.
     */
    volatile long lastActiveTime = 0;
    final LinkedBlockingQueue<Job> jobs;
    final String name;

    static {
        // Runs once at class load, so the dispatch queue exists before any dispatch call.
        startWorker(DISPATCH_CHANNEL, new JobDispatchWorker());
    }

    private JobQueue(String name) {
        this.name = name;
        jobs = new LinkedBlockingQueue<Job>();
    }

    /**
     * 队列Channel
     *
     * @return channel Id
     */
    public String getName() {
        return name;
    }

    static void dispatch(Job job) {
        // add on an unbounded LinkedBlockingQueue neither blocks nor fails for lack of capacity.
        queues.get(DISPATCH_CHANNEL).jobs.add(job);
    }

    /**
     * The queue enters the map, replacing any existing entry for the channel, before the worker is
     * submitted, so the dispatcher can see it as soon as the worker starts.
     */
    static void startWorker(String channelId, JobWorker worker) {
        final JobQueue queue = new JobQueue(channelId);
        worker.bindQueue(queue);
        queues.put(channelId, queue);
        executor.submit(worker);
    }

    public abstract static class JobSubmitter {

        private static final List<Class<? extends JobSubmitter>> ALLOWED_JOB_TYPES = new ArrayList<Class<? extends JobSubmitter>>();

        static {
            ALLOWED_JOB_TYPES.add(Job.JobExecutorStage.class);
        }

        protected JobSubmitter() {
            // The check is an exact class match, so only Job.JobExecutorStage may be instantiated;
            // any other subclass, even one derived from it, throws here.
            if (!ALLOWED_JOB_TYPES.contains(this.getClass())) {
                throw new UnsupportedOperationException("access denied!");
            }
        }

        /**
         * 将 `Job` 推入推动到 Queue 中
         */
        protected void submitJob(Job job) {
            JobQueue.dispatch(job);
        }

    }

}
