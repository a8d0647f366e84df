package com.elveza.android.activity;

/**
 * The order-book screen's refresh clock: while the screen is resumed it ticks every 100 ms; the
 * screen asks again on every 100th tick.
 */
class PanKouRefreshTimer implements Runnable {

    private final PanKouInfoActivity activity;

    PanKouRefreshTimer(PanKouInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.resumed && !activity.isFinishing()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            activity.autoRefresh();
        }
    }
}
