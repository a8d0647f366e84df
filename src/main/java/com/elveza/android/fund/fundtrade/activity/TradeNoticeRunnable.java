/*
 * Shows the hint bar and sets its text to the notice given at construction; it touches views, so
 * it must run on the main thread.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.view.View;

/** Shows the trade notice in the hint bar. */
class TradeNoticeRunnable implements Runnable {
    private final FundTradeMainFragment fragment;
    private final String tips;

    TradeNoticeRunnable(FundTradeMainFragment fragment, String tips) {
        this.fragment = fragment;
        this.tips = tips;
    }

    @Override
    public void run() {
        fragment.hintLayout.setVisibility(View.VISIBLE);
        fragment.hintText.setText(tips);
    }
}
