package com.elveza.android.sdk.net.socket.monitor;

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
    }

    public static long getLastReceivedAt() {
        return lastReceivedAt;
    }

    public static long getReceivedCount() {
        return receivedCount;
    }
}
