package com.elveza.android.stocktable.ui.fragment.market;

import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;

/**
 * The market page, under the ranking tables opened over it (tag "MarketFragment"); those hand its
 * refreshing back when they close.
 */
public class MarketFragment extends BaseStockTableFragment {
    public void setRefreshEnabled(boolean enabled) {
        active = enabled;
    }

    /** Loads the page again; resumed tells a return to it. */
    public void loadPage(boolean resumed, String tag) {
        refreshData(resumed, tag);
    }
}
