/*
 * Handle for background work: start runs a Runnable, or a Callable whose result is handed to a
 * Handler.Callback. A thread carries a priority and can join named groups that are cancelled,
 * paused or resumed together under a settable concurrency count.
 */
package com.teldatro.weex.lib.extend.thread;

import android.os.Handler;

import java.util.concurrent.Callable;

public interface FundWXThread {

    void cancel(boolean interrupt);

    void cancelGroupThread(boolean interrupt);

    void pauseGroupThread();

    void resumeGroupThread();

    boolean isCancelled();

    void start(Runnable runnable);

    void start(Callable<?> callable, Handler.Callback callback);

    FundWXThreadPriority getPriority();

    void setPriority(FundWXThreadPriority priority);

    FundWXThread addThread2Group(String groupName);

    void removeThreadFromGroup(String groupName);

    String getGroupName();

    void setGroupConcurrents(int concurrents);
}
