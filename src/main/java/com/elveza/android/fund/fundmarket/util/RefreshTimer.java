/*
 * Notifies a listener about once a minute while TimeManager2 reports Chinese stock trading time.
 * start cancels any previous task and, only during trading time, runs a new RefreshTask on its own
 * thread; stop cancels it. The task checks trading time, sleeps, then calls onRefresh(true) on
 * that background thread unless cancelled.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;

import com.elveza.android.fund.util.TimeManager2;

/**
 * 交易时间内定时通知刷新
 */
public class RefreshTimer {
    /**
     * Pause between notifications in milliseconds; 60000 is one minute.
     */
    private static int REFRESH_INTERVAL_MS = 60000;
    private Context context;
    private RefreshTimer.RefreshTask task;
    private RefreshTimer.RefreshListener listener;

    public void setListener(RefreshTimer.RefreshListener listener) {
        this.listener = listener;
    }

    public RefreshTimer(Context context) {
        this.context = context;
    }

    /**
     * 开始定时刷新
     */
    public void start() {
        if (context == null)
            return;
        // Cancelling first keeps at most one task alive per timer when start is called repeatedly.
        stop();
        //是否是交易时间
        if (TimeManager2.isCnStockTradingNow(context)) {
            task = new RefreshTask();
            //开启多线程
            new Thread(task).start();
        }
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * 更新服务
     */
    class RefreshTask implements Runnable {
        private volatile boolean running = true;
        private volatile boolean cancelled = false;

        public void cancel() {
            cancelled = true;
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // When trading has ended the loop stops after this pass, but the pass still
                    // sleeps and may notify one last time.
                    if (!TimeManager2.isCnStockTradingNow(context)) {
                        running = false;
                    }
                    Thread.sleep(REFRESH_INTERVAL_MS);
                    if (!cancelled && listener != null) {
                        listener.onRefresh(true);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    public interface RefreshListener{
        void onRefresh(boolean isRefresh);
    }
}
