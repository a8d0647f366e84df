package com.elveza.android.sdk.net.socket.monitor;

import com.elveza.android.sdk.net.socket.heartbeat.P5061Heartbeat;

/**
 * Told of each pack that the Linux quote line receives; keeps when the last one came, which tells
 * whether the line is alive.
 */
public final class LinuxReceiveMonitor {

    private static volatile long lastReceivedAt;
    private static volatile long receivedCount;

    private LinuxReceiveMonitor() {
    }

    public static void onPackReceived() {
        lastReceivedAt = System.currentTimeMillis();
        receivedCount++;
        // a line that answers keeps its heartbeat going (one heartbeat job at a time)
        P5061Heartbeat.start();
    }

    public static long getLastReceivedAt() {
        return lastReceivedAt;
    }

    public static long getReceivedCount() {
        return receivedCount;
    }
}
