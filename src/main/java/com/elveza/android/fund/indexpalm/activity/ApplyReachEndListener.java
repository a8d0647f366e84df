package com.elveza.android.fund.indexpalm.activity;

import com.elveza.android.fund.ui.FundScrollView;

/** Scrolling past the apply table's ends: the next page at the bottom, the page before at the top. */
class ApplyReachEndListener implements FundScrollView.EdgeListener {
    private final FundIndexQueryTransationActivity activity;

    ApplyReachEndListener(FundIndexQueryTransationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReachTop() {
        if (activity.applyData.getStart() > 1) {
            activity.applyData.setStart(activity.applyData.getStart() - 1);
            activity.loadApplyPage();
        }
    }

    @Override
    public void onReachBottom() {
        if (!activity.applyData.isLastPage()) {
            activity.applyData.setStart(activity.applyData.getStart() + 1);
            activity.loadApplyPage();
        }
    }
}
