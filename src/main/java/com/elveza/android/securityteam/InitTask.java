package com.elveza.android.securityteam;

import android.content.Context;

import com.elveza.android.securityteam.collector.AppInfoCallable;
import com.elveza.android.securityteam.collector.BaseInfoCallable;
import com.elveza.android.securityteam.collector.NetworkInfoCallable;
import com.elveza.android.securityteam.collector.ReportUploader;
import com.elveza.android.securityteam.collector.SensorInfoCallable;
import com.elveza.android.securityteam.collector.SystemInfoCallable;
import com.elveza.android.securityteam.data.SecurityState;
import com.elveza.android.securityteam.executor.ExecutorHolder;
import com.elveza.android.securityteam.util.DebugLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 初始化采集任务
 */
public class InitTask implements Runnable {

    public static long initCostMillis = 0L;
    /**
     * This is set when the class loads. initCostMillis therefore runs from first use of InitTask,
     * not from the start of run().
     */
    private static long startMillis = System.currentTimeMillis();
    private static ExecutorService executorService = null;
    private Context context;
    private SecurityState store;

    public InitTask(Context context, SecurityState store) {
        this.context = context;
        this.store = store;
    }

    /**
     * 执行体
     * <p>
     * 分别开始各个模块的采集任务，采集指标
     */
    @Override
    public void run() {
        executorService = ExecutorHolder.getExecutor();
        ArrayList<Future<String>> futures = new ArrayList<>();
        StringBuilder result = new StringBuilder();
        try {
            //设备基础信息模块
            futures.add(executorService.submit(new SystemInfoCallable(context)));
            //设备配置信息模块
            futures.add(executorService.submit(new BaseInfoCallable(context)));
            //设备联网信息模块
            futures.add(executorService.submit(new NetworkInfoCallable(context)));
            //设备其他信息模块
            futures.add(executorService.submit(new AppInfoCallable(context)));
            //设备传感器信息
            futures.add(executorService.submit(new SensorInfoCallable(context)));
            // Each callable only starts a worker thread and returns. A future finishing does not
            // mean its data has been collected. Waits run one after another, so the worst case is
            // 5 × 8 s.
            for (Future<String> f : futures) {
                try {
                    // A timeout or failure skips that module's text, and the loop goes on with the
                    // rest.
                    String r = f.get(8000, TimeUnit.MILLISECONDS);
                    result.append(r);
                } catch (TimeoutException timeoutException) {
                    DebugLog.info("initRun", "Thread block:timeout");
                    if (DebugLog.stackTraceEnabled) {
                        timeoutException.printStackTrace();
                    }
                } catch (InterruptedException ie) {
                    DebugLog.info("initRun", "Thread block:InterruptedException");
                    if (DebugLog.stackTraceEnabled) {
                        ie.printStackTrace();
                    }
                } catch (ExecutionException ee) {
                    DebugLog.info("initRun", "Thread block:ExecutionException");
                    if (DebugLog.stackTraceEnabled) {
                        ee.printStackTrace();
                    }
                }
            }
            //无上报数据或距上次上报超过5日时上报
            if (store.getReportData() == null || (System.currentTimeMillis() - store.getLastUploadTime()) > 432000000L) {
                // The window above is 432,000,000 ms, which is 5 × 24 × 3600 × 1000. The upload
                // runs right away only when every worker thread has set its ready flag.
                if (SystemInfoCallable.systemInfoReady && BaseInfoCallable.baseInfoReady
                        && NetworkInfoCallable.networkInfoReady && AppInfoCallable.appInfoReady
                        && SensorInfoCallable.sensorInfoReady) {
                    executorService.submit(new ReportUploader(context, store));
                } else {
                    //等待后台线程跑完后再报
                    Thread.currentThread().sleep(2000L);
                    // The upload runs after the 2 s wait whether or not the flags are set by then.
                    executorService.submit(new ReportUploader(context, store));
                }
            }
        } catch (Throwable t) {
            DebugLog.info("initRun", "initRun Thread error");
            // The shared executor is torn down only when the pool mode is -1.
            if (ExecutorHolder.getPoolMode() == -1) {
                ExecutorHolder.shutdownNow();
            }
            if (DebugLog.stackTraceEnabled) {
                t.printStackTrace();
            }
        } finally {
            // The finally block runs on success and failure, so the cost is always recorded.
            initCostMillis = System.currentTimeMillis() - startMillis;
            DebugLog.info("EMGetter init cost:", initCostMillis + "");
            DebugLog.info("initRun", "init complete:" + result.toString());
            if (ExecutorHolder.getPoolMode() == -1) {
                DebugLog.info("initRun", "Shutdown Thread pool!");
                ExecutorHolder.shutdown();
            }
        }
    }
}
