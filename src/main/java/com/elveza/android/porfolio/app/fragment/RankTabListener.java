package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.porfolio.widget.PortfolioTabSwitcher;
import com.elveza.service.portfolio.bean.PortfolioRank;

/**
 * The simulated portfolios' ranking tabs: a selected tab shows its ranking's list.
 */
class RankTabListener implements PortfolioTabSwitcher.OnTabSelectedListener {

    private final VirtualPortfolioRankFragment fragment;

    RankTabListener(VirtualPortfolioRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(PortfolioRank rank) {
        VirtualPortfolioRankFragment.showRankFragmentOf(fragment, rank);
    }
}
