package com.teldatro.weex.lib.extend.thread;

import java.util.concurrent.Future;

/**
 * Runs the weex library's background work (ThreadRunnerHolder; a host may set its own runner).
 */
public interface IThreadRunner {

    Future<?> submit(Runnable task, FundWXThreadPriority priority);
}
