package com.elveza.android.activity;

/**
 * The deals screen's refresh clock: while the screen refreshes (from onResume to onPause) it
 * ticks every 100 ms; the screen asks for new deals on every 100th tick.
 */
class DealInfoRefreshRunnable implements Runnable {

    private final DealInfoActivity activity;

    DealInfoRefreshRunnable(DealInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.isRequesting && !activity.isFinishing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            activity.autoRefresh();
        }
    }
}
