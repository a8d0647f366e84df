/*
 * Keeps one connection's heartbeat going: a single posted instance queues a heartbeat and re-posts
 * itself every 30 s until cancel is called.
 */
package com.elveza.android.im.socket;

import android.os.Handler;

import com.elveza.android.im.PacketFactory;

/**
 * Sends a heartbeat through the writer, then posts itself again on the handler until cancelled.
 */
final class HeartbeatScheduler implements Runnable {
    private static final long INTERVAL = 30000L;
    private final SocketWriter writer;
    private final Handler handler;
    /**
     * Volatile so that a cancel made on another thread is seen by the run on the handler's thread.
     */
    private volatile boolean cancelled;

    HeartbeatScheduler(SocketWriter writer, Handler handler) {
        this.writer = writer;
        this.handler = handler;
    }

    void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        // Returning without re-posting ends the chain, even for a run that was already queued when
        // cancel was called.
        if (cancelled || writer == null) {
            return;
        }
        writer.enqueue(PacketFactory.createHeartBeatPacket());
        if (handler != null) {
            handler.postDelayed(this, INTERVAL);
        }
    }
}
