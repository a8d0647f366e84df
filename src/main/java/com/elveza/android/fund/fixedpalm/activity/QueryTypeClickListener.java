package com.elveza.android.fund.fixedpalm.activity;

import com.elveza.android.fund.ui.NavigateBarNoAnim;

/** The nav bar's tabs 存款, 取款, 预约取款: query types 1 to 3, each loaded again from its first page. */
class QueryTypeClickListener implements NavigateBarNoAnim.OnNavigateClickedListener {
    private final FundFixedTradeQueryActivity activity;

    QueryTypeClickListener(FundFixedTradeQueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavigate(int index) {
        activity.queryType = index + 1;
        activity.onRightSecondButtonClick();
    }
}
