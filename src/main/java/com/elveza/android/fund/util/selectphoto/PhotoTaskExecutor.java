/*
 * Wraps a ThreadPoolExecutor that the constructor builds from the given core size, maximum size
 * and keep-alive time in milliseconds. The pool uses an unbounded LinkedBlockingQueue and a policy
 * that silently drops rejected tasks. execute and submit hand work to that pool and ignore a null
 * task, and remove2 takes a task back out of the waiting queue.
 */
package com.elveza.android.fund.util.selectphoto;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：图片选择器自定义线程池
 */
public class PhotoTaskExecutor {

    private ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveTime;

    public PhotoTaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
        initExecutor();

    }

    /**
     * Builds a pool only when none exists or the previous one was shut down; otherwise the current
     * pool is kept.
     */
    private void initExecutor() {
        if (executor == null || executor.isShutdown()) {

            TimeUnit unit = TimeUnit.MILLISECONDS;

            /*
             * BlockingQueue<Runnable> workQueue, 设置阻塞等待任务队列
			 */
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

            /*
             *  ThreadFactory threadFactory, 设置线程工程
			 */
            ThreadFactory threadFactory = Executors.defaultThreadFactory();

            /*
             * RejectedExecutionHandler handler 张数容量超范围
			 */
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);


        }
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }

    /**
     * Returns null for a null command, so callers must check the result before using the Future.
     */
    public Future<?> submit(Runnable command) {
        if (command == null) {
            return null;
        }
        return executor.submit(command);
    }

    /**
     * Only tasks still waiting in the queue can be removed, and a running task is unaffected.
     * submit queues a FutureTask wrapper, so the Runnable given to submit does not match here.
     */
    public void remove2(Runnable task) {
        if (executor != null) {
            executor.getQueue().remove(task);
        }
    }
}
