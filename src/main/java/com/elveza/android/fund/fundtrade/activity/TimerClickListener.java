package com.elveza.android.fund.fundtrade.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/** A pull on the trade home reloads its account data. */
class TimerClickListener implements SwipeRefreshLayout.OnRefreshListener {
    private final FundTradeMainFragment fragment;

    TimerClickListener(FundTradeMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshAccountData();
    }
}
