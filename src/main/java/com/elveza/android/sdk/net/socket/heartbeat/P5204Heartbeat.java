/*
 * Keeps at most one looping P5204 heartbeat job, guarded by the class lock and the stored job's
 * isAlive. Each job sends a fixed request id every 12000 ms while ForegroundLife allows it. The
 * success callback logs the reply and passes the reply's server info to SocketHitchReporter when
 * the server-fine flag is false.
 */
package com.elveza.android.sdk.net.socket.heartbeat;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.SocketHitchReporter;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.lifecycle.ForegroundLife;
import com.elveza.android.sdk.net.socket.protocol.p5204.P5204Protocol;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.ThreadUtil;

public class P5204Heartbeat {
    private static Job job;

    /**
     * 开始心跳, 该方法确保只会有一个心跳Job在运行
     */
    public static synchronized void start() {
        // A live job or an unavailable ThreadUtil check makes start a no-op, so repeated calls do
        // not stack heartbeats.
        if ((job != null && job.isAlive()) || !ThreadUtil.isAvailable(AppContext.get())) {
            return;
        }

        final DataMap requestParam = new DataMap();
        requestParam.put(P5204Protocol.KEY_REQUEST_ID, 123456);
        // The 12000 ms set after enableLooping overrides its 5000 ms default and becomes the loop
        // interval.
        job = SocketJobBuilder.create(new P5204Protocol(), "Heartbeat[P5204]")
                .setRequestParam(requestParam)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap response = job.getResult();
                        Logger2.debug("Heartbeat[P5204]", "heartbeat!");
                        try {
                            // A missing flag unboxes null and throws; the empty catch just skips
                            // the report for that round.
                            final boolean isServerFine = response.get(P5204Protocol.KEY_SERVER_FINE);
                            Logger2.debug("Heartbeat[P5204]", "heartbeat! isServerFine: " + isServerFine);
                            if (!isServerFine) {
                                SocketHitchReporter.report("P5204[bad server]", response.get(SocketRequestJob.serverInfo));
                            }
                        } catch (Exception e) { // ignored
                        }
                    }
                })
                .enableLooping()
                .setTimeoutMillis(12000L)
                .bindLifecycle(ForegroundLife.getInstance())
                .build();
        job.start();
    }
}
