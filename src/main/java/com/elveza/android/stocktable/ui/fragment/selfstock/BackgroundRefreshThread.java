package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Handler;
import android.os.Looper;

/**
 * The timed refresh of the self-stock DDE page: counts the seconds since the last request and,
 * every {@link #INTERVAL_SECONDS}, asks the page on the main thread to resend when its data is
 * due. Each request resets the count ({@link #setCounter}); {@link #setRunning}(false) ends it.
 */
class BackgroundRefreshThread extends Thread {

    static final int INTERVAL_SECONDS = 5;

    private final SelfDDEFragment fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running = true;
    private volatile int counter = 0;

    BackgroundRefreshThread(SelfDDEFragment fragment, String name) {
        super(name);
        this.fragment = fragment;
        setDaemon(true);
    }

    void setCounter(int counter) {
        this.counter = counter;
    }

    void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            interrupt();
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (++counter >= INTERVAL_SECONDS) {
                counter = 0;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            fragment.refreshIfNeeded();
                        }
                    }
                });
            }
        }
    }
}
