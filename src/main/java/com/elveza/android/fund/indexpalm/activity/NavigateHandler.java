package com.elveza.android.fund.indexpalm.activity;

import com.elveza.android.fund.ui.NavigateBarNoAnim;

/** The nav bar's tabs 交易申请, 交易确认, 基金分红: each shows its table from its first page. */
class NavigateHandler implements NavigateBarNoAnim.OnNavigateClickedListener {
    private final FundIndexQueryTransationActivity activity;

    NavigateHandler(FundIndexQueryTransationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigate(int index) {
        if (index == 0) {
            activity.showApplyTab();
        } else if (index == 1) {
            activity.showCfmTab();
        } else if (index == 2) {
            activity.showDividendTab();
        }
    }
}
