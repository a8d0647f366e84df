package com.elveza.android.fund.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown timer similar to CountDownTimer that triggers onTick() first and supports
 * "pause" and "resume".
 */
abstract public class IntervalTimer {

    private static final int MSG_TICK = 1;

    private final long startDelay;
    private final long interval;

    private long deadline;

    private boolean cancelled = false;
    private boolean paused = false;
    private long pausedRemaining;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)}
     *                          callbacks.
     */
    public IntervalTimer(long millisInFuture, long countDownInterval) {
        // Only intervals above one second get 15 ms added. For example, 60000 at a 2000 ms
        // interval becomes 60015, while at a 1000 ms interval it stays 60000.
        startDelay = (countDownInterval > 1000) ? (millisInFuture + 15) : millisInFuture;
        interval = countDownInterval;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract public void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    abstract public void onFinish();

    /**
     * A zero or negative duration calls onFinish at once on the calling thread, with no tick.
     * Otherwise the first tick is queued without delay, so onTick comes first.
     */
    private synchronized IntervalTimer scheduleFrom(long millis) {
        cancelled = false;
        paused = false;
        if (millis <= 0) {
            onFinish();
            return this;
        }

        // elapsedRealtime is unaffected by wall-clock changes and keeps counting through sleep.
        deadline = SystemClock.elapsedRealtime() + millis;
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Start the countdown.
     */
    public final synchronized void start() {
        scheduleFrom(startDelay);
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // A tick queued after this, for example by cancel called inside onTick, is still dropped
        // by the flag check.
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Pause the countdown.
     */
    public final synchronized void pause() {
        // Pausing after cancel does nothing. The stored remainder can be zero or negative, in
        // which case resume finishes at once.
        if (cancelled) {
            return;
        }

        paused = true;
        pausedRemaining = deadline - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG_TICK);
    }

    /**
     * Resume the countdown.
     */
    public final synchronized void resume() {
        // Resumes only from a pause. It re-arms from the stored remainder and ticks immediately.
        if (cancelled || !paused) {
            return;
        }

        paused = false;
        scheduleFrom(pausedRemaining);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper. The timer must be created
     * on a Looper thread, and all callbacks run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (IntervalTimer.this) {
                if (cancelled || paused) {
                    return;
                }

                final long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + interval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += interval;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
