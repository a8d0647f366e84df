package com.elveza.android.sdk.net.socket.monitor;

import com.elveza.android.sdk.net.socket.heartbeat.P5517Heartbeat;

/**
 * Told of each pack that the Windows quote line receives; keeps when the last one came, which tells
 * whether the line is alive.
 */
public final class WindowsReceiveMonitor {

    private static volatile long lastReceivedAt;
    private static volatile long receivedCount;

    private WindowsReceiveMonitor() {
    }

    public static void onPackReceived() {
        lastReceivedAt = System.currentTimeMillis();
        receivedCount++;
        // a line that answers keeps its heartbeat going (one heartbeat job at a time)
        P5517Heartbeat.start();
    }

    public static long getLastReceivedAt() {
        return lastReceivedAt;
    }

    public static long getReceivedCount() {
        return receivedCount;
    }
}
