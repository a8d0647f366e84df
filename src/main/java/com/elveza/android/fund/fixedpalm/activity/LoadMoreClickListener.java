package com.elveza.android.fund.fixedpalm.activity;

import android.view.View;

/** The list footer's "more" button: asks for the next page of the current query type. */
class LoadMoreClickListener implements View.OnClickListener {
    private final FundFixedTradeQueryActivity activity;

    LoadMoreClickListener(FundFixedTradeQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadMoreButton.setVisibility(View.GONE);
        activity.loadMoreProgress.setVisibility(View.VISIBLE);
        activity.requestPage(String.valueOf(activity.queryType), activity.pageIndex);
    }
}
