package com.elveza.android.fund.indexpalm.activity;

/** Runs once the tables are laid out: selects the first tab (交易申请), which asks for its rows. */
class DividendPostRunnable implements Runnable {
    private final FundIndexQueryTransationActivity activity;

    DividendPostRunnable(FundIndexQueryTransationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateListener.onNavigate(0);
    }
}
