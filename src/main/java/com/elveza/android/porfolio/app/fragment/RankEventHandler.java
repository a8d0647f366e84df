package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.porfolio.widget.PortfolioTabSwitcher;
import com.elveza.service.portfolio.bean.PortfolioRank;

/**
 * The real portfolios' ranking tabs: a selected tab shows its ranking's list.
 */
class RankEventHandler implements PortfolioTabSwitcher.OnTabSelectedListener {

    private final RealPortfolioRankFragment fragment;

    RankEventHandler(RealPortfolioRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(PortfolioRank rank) {
        fragment.switchRank(rank);
    }
}
