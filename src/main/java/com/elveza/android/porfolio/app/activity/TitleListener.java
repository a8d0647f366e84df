package com.elveza.android.porfolio.app.activity;

import com.elveza.android.porfolio.widget.RankHeader;

/**
 * The ranking screen's title: back closes the screen, a type switch shows that type's ranking.
 */
class TitleListener implements RankHeader.Listener {

    private final PortfolioRankActivity activity;

    TitleListener(PortfolioRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.finish();
    }

    @Override
    public void onTypeSelected(int type) {
        activity.showFragment(type, null);
    }
}
