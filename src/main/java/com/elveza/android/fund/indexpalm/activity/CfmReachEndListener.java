package com.elveza.android.fund.indexpalm.activity;

import com.elveza.android.fund.ui.FundScrollView;

/** Scrolling past the cfm table's ends: the next page at the bottom, the page before at the top. */
class CfmReachEndListener implements FundScrollView.EdgeListener {
    private final FundIndexQueryTransationActivity activity;

    CfmReachEndListener(FundIndexQueryTransationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReachTop() {
        if (activity.cfmData.getStart() > 1) {
            activity.cfmData.setStart(activity.cfmData.getStart() - 1);
            activity.loadCfmPage();
        }
    }

    @Override
    public void onReachBottom() {
        if (!activity.cfmData.isLastPage()) {
            activity.cfmData.setStart(activity.cfmData.getStart() + 1);
            activity.loadCfmPage();
        }
    }
}
