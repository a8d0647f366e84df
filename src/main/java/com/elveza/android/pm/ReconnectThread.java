/*
 * Waits a delay and then makes one connection attempt through the shared connection manager. The
 * delay is 10 seconds while the attempt counter is at most 7 and 300 seconds after that. An
 * interrupted wait reports reconnectionFailed through the manager's handler instead of connecting.
 */
package com.elveza.android.pm;

import com.elveza.android.pm.util.PushLog;

public class ReconnectThread extends Thread {

    private static final String TAG = LogTagUtil.getLogTag(ReconnectThread.class);

    private final ConnectionManager connection;
    private  int attempts;

    ReconnectThread(ConnectionManager connection) {
        this.connection = connection;
        this.attempts = 0;
    }

    @Override
    public void run() {
        try {
            PushLog.logInfo(TAG, "Trying to reconnect in " + getRetryDelay()
                    + " seconds");

            Thread.sleep(getRetryDelay() * 1000L);

            // Only a completed wait counts as an attempt, so an interrupted one leaves the counter
            // unchanged.
            this.attempts++;

            connection.connect();
        } catch (InterruptedException e) {
            connection.getHandler().post(new Runnable() {
                public void run() {
                    connection.getConnectionListener().reconnectionFailed(e);
                }
            });
        }

    }

    public void resetAttempts() {
        this.attempts = 0;
    }

    /**
     * Seconds to wait before the next attempt: short for the first attempts, longer afterwards.
     */
    private int getRetryDelay() {

        if (this.attempts <= 7)
            return 10;
        else
            return 300;
    }
}
