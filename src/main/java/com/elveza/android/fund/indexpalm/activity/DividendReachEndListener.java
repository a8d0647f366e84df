package com.elveza.android.fund.indexpalm.activity;

import com.elveza.android.fund.ui.FundScrollView;

/** Scrolling past the dividend table's ends: the next page at the bottom, the page before at the top. */
class DividendReachEndListener implements FundScrollView.EdgeListener {
    private final FundIndexQueryTransationActivity activity;

    DividendReachEndListener(FundIndexQueryTransationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReachTop() {
        if (activity.dividendData.getStart() > 1) {
            activity.dividendData.setStart(activity.dividendData.getStart() - 1);
            activity.loadDividendPage();
        }
    }

    @Override
    public void onReachBottom() {
        if (!activity.dividendData.isLastPage()) {
            activity.dividendData.setStart(activity.dividendData.getStart() + 1);
            activity.loadDividendPage();
        }
    }
}
