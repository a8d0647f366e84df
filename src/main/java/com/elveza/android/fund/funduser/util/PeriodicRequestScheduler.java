/*
 * Sends a heartbeat form post for one AppFlowNo on a single background thread, first at once and
 * then every 2 seconds. All state sits in static fields, so every caller shares one executor and
 * one task. startPolling replaces any running task. ensurePolling starts polling only when none is
 * active. stopPolling cancels the task and shuts the executor down. Replies and errors are
 * ignored, and getInstance has no locking.
 */
package com.elveza.android.fund.funduser.util;

import android.content.Context;

import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class PeriodicRequestScheduler {
    private static PeriodicRequestScheduler instance;
    /**
     * Recreated by startPolling after stopPolling has shut it down and set it to null.
     */
    private static ScheduledExecutorService scheduler;
    private static ScheduledFuture pollingTask;
    private static final int POLL_INTERVAL_SECONDS = 2;   // 轮询间隔（秒）
    /**
     * Sent unchanged with every heartbeat.
     */
    public final static String licenseKey="VideoTest";

    public static PeriodicRequestScheduler getInstance(){
        if(instance == null) {
            instance = new PeriodicRequestScheduler();
        }
        return instance;
    }

    public void startPolling(final Context context, final String appFlowNo) {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Cancels the earlier task so only one poll runs; the new appFlowNo takes over.
        if (pollingTask != null && !pollingTask.isCancelled()) {
            pollingTask.cancel(true);
        }
        // Initial delay 0, then a fixed rate of 2 seconds. enqueue returns without waiting for the
        // reply, so slow responses don't delay later ticks. An exception thrown from run stops all
        // later runs of this task.
        pollingTask = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, String> params = new Hashtable<>();
                params.put("AppFlowNo",appFlowNo);
                params.put("licenseKey",licenseKey);
                // 填充公共参数并发起请求
                Hashtable<String, String> realParams  = TradeUrlUtil.fillCommonParams(context, params);
                Call call=FundRetrofit.getDefaultService().postForm(FundApiUrls.queueHeartUrl,realParams);
                FundCall<String> fundCall=new FundCall<>(call, new FundCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                    }
                    @Override
                    public void onError(Response call, Throwable t) {
                    }
                });
                fundCall.enqueue();
            }
        }, 0, POLL_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * When a live task exists nothing happens, so a different appFlowNo passed here is ignored.
     */
    public void ensurePolling(Context context,String appFlowNo) {
        if (scheduler == null || pollingTask == null || pollingTask.isCancelled()) {
            // Clears partial state, such as an executor whose task was cancelled, before starting
            // fresh.
            stopPolling();
            startPolling(context,appFlowNo);
        }
    }

    public void stopPolling() {
        if (pollingTask != null && !pollingTask.isCancelled()) {
            pollingTask.cancel(true);
            // Only reset inside this branch; a task that was already cancelled stays referenced,
            // which startPolling and ensurePolling handle through isCancelled.
            pollingTask = null;
        }
        if (scheduler != null) {
            // Lets the next startPolling build a new executor, since a shut-down one cannot accept
            // tasks.
            scheduler.shutdown();
            scheduler = null;
        }
    }
}
