package com.elveza.android.observer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a data task again and again on the main thread while started: at once on start, then every
 * interval; stop ends the rounds.
 */
public class DDEDataObserver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private final long intervalMillis;
    private final Runnable round = new Runnable() {
        @Override
        public void run() {
            task.run();
            handler.postDelayed(this, intervalMillis);
        }
    };

    public DDEDataObserver(Runnable task, long intervalMillis) {
        this.task = task;
        this.intervalMillis = intervalMillis;
    }

    public void start() {
        handler.removeCallbacks(round);
        handler.post(round);
    }

    public void stop() {
        handler.removeCallbacks(round);
    }

    /** A request went out: the round waiting is dropped until its data comes. */
    public void onRequestSent() {
        handler.removeCallbacks(round);
    }

    /** The data came: the next round runs one interval from now. */
    public void onDataReceived() {
        handler.removeCallbacks(round);
        handler.postDelayed(round, intervalMillis);
    }
}
