/*
 * Keeps one looping P5061 heartbeat job running and feeds each reply into the global push switch
 * and the hitch reporter. start and restart both go through scheduleHeartbeat under the class
 * lock. start returns early while the stored job is alive or ThreadUtil.isAvailable reports false,
 * and restart always builds a new job. Each job sends a fixed request id, repeats every 12000 ms
 * and is bound to ForegroundLife. On success, the reply's push mode is copied into
 * EmSocketManager.SocketSwitches, and a server reported as not fine goes to SocketHitchReporter.
 */
package com.elveza.android.sdk.net.socket.heartbeat;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketHitchReporter;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.lifecycle.ForegroundLife;
import com.elveza.android.sdk.net.socket.protocol.p5061.P5061Protocol;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.ThreadUtil;

public class P5061Heartbeat {
    /**
     * Holds the most recent job. restart does not cancel the old one here; the builder's same-tag
     * check cancels it when the new job with the tag "Heartbeat[P5061]" starts.
     */
    private static Job job;

    /**
     * 开始心跳, 该方法确保只会有一个心跳Job在运行
     */
    public static synchronized void start() {
        scheduleHeartbeat(false);
    }

    /**
     * 重启心跳
     */
    public static synchronized void restart() {
        scheduleHeartbeat(true);
    }

    private static synchronized void scheduleHeartbeat(boolean forceStartNew) {
        // forceStartNew skips both the alive check and the availability check.
        if (!forceStartNew && ((job != null && job.isAlive()) || !ThreadUtil.isAvailable(AppContext.get()))) {
            return;
        }

        final DataMap requestParam = new DataMap();
        requestParam.put(P5061Protocol.KEY_REQUEST_ID, 123456);
        // enableLooping sets the interval to 5000 ms. The later setTimeoutMillis(12000L) replaces
        // that value, so the order of these two calls matters.
        job = SocketJobBuilder.create(new P5061Protocol(), "Heartbeat[P5061]")
                .setRequestParam(requestParam)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap response = job.getResult();
                        try {
                            // If the key is missing, unboxing the null throws. The catch then
                            // leaves the switch unchanged and goes on to the server check.
                            final boolean newPushMode = response.get(P5061Protocol.KEY_PUSH_MODE);
                            final boolean oldPushMode = EmSocketManager.SocketSwitches.isServerEnabled();
                            if (newPushMode != oldPushMode) {
                                EmSocketManager.SocketSwitches.setServerEnabled(newPushMode);
                                Logger2.debug("Heartbeat[P5061]", "heartbeat! push mode changed: [h-pushmode] " + oldPushMode + "->" + newPushMode);
                            } else {
                                Logger2.debug("Heartbeat[P5061]", "heartbeat! push mode: [h-pushmode] " + newPushMode);
                            }
                        } catch (Exception e) {// ignored
                        }

                        try {
                            // This is read in its own try, so a bad push-mode value does not stop
                            // the server-health report.
                            final boolean isServerFine = response.get(P5061Protocol.KEY_SERVER_FINE);
                            Logger2.debug("Heartbeat[P5061]", "heartbeat! isServerFine: " + isServerFine);
                            if (!isServerFine) {
                                SocketHitchReporter.report("P5061[bad server]", response.get(SocketRequestJob.serverInfo));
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
