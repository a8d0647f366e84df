package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.FundNavigator;

/** The listeners of FundHoldFundDetailActivity, each holding the page it acts on. */
final class HoldDetailListeners {
    private HoldDetailListeners() {
    }
}

/** The loading board's retry: loads the holding's detail again. */
class RefreshListener implements FundRefreshView.OnRefreshListener {
    private final FundHoldFundDetailActivity page;

    RefreshListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.loadFundDetail(false);
    }
}

/** The list's retry: asks again for the list of the tab shown. */
class ProgressRefreshListener implements FundRefreshView.OnRefreshListener {
    private final FundHoldFundDetailActivity page;

    ProgressRefreshListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.detailProgress.showLoading();
        if (page.tabType == 0) {
            page.requestProfitData();
        } else {
            page.requestOrderList(false);
        }
    }
}

/** A tap on a trade row of a holding opened on its trade list: the fund's detail page. */
class HoldItemListener implements View.OnClickListener {
    private final FundHoldFundDetailActivity page;

    HoldItemListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.setGoBack();
        FundNavigator.FundDetailNavigator.startFundDetailByCode(page, page.fundInfo.getFundCode());
    }
}

/** A tap on a trade row of the trade tab: the fund's detail page. */
class TradeItemListener extends HoldItemListener {
    TradeItemListener(FundHoldFundDetailActivity page) {
        super(page);
    }
}

/** The header's, title bar's and bottom bar's taps. */
class HeaderClickListener implements View.OnClickListener {
    private final FundHoldFundDetailActivity page;

    HeaderClickListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (v == page.winLoseStatisticLayout) {
            page.showHoldTab();
        } else if (v == page.tradeResultLayout) {
            page.showTradeTab();
        } else if (v == page.costLayout) {
            page.animateCostSwitch();
        } else if (v == page.advancedAmountText) {
            page.openHelpCenter();
        } else if (v == page.fundBuyText) {
            page.openBuyPage();
        } else if (v == page.fundSellText) {
            page.onSellClick();
        } else if (v == page.fundMoreText) {
            page.requestDividendInfo();
        } else if (v == page.bottomCloseImage) {
            page.bottomTagLayout.setVisibility(View.GONE);
        } else if (v == page.goToDetailText || v == page.titleBar.getRightButton()) {
            page.setGoBack();
            FundNavigator.FundDetailNavigator.startFundDetailByCode(page, page.fundInfo.getFundCode());
        }
    }
}

/** The list's scrolling (no paging by scroll: the list's loading is turned off). */
class ListScrollListener implements AbsListView.OnScrollListener {
    ListScrollListener(FundHoldFundDetailActivity page) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/** Scrolls the profit chart to its latest day once it has its data. */
class DelayedScrollTask implements Runnable {
    private final FundHoldFundDetailActivity page;

    DelayedScrollTask(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.lineChart.smothScrollToEnd();
    }
}

/** When the cost texts have faded out, fades them in again. */
class CostSwitchAnimListener implements Animation.AnimationListener {
    private final FundHoldFundDetailActivity page;
    private final Animation fadeIn;

    CostSwitchAnimListener(FundHoldFundDetailActivity page, Animation fadeIn) {
        this.page = page;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.costNameText.startAnimation(fadeIn);
        page.costPriceText.startAnimation(fadeIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/** The bottom bar stays shown once it has slid in. */
class BottomInAnimListener implements Animation.AnimationListener {
    private final FundHoldFundDetailActivity page;

    BottomInAnimListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        page.bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/** The bottom bar is gone once it has slid out. */
class BottomOutAnimListener implements Animation.AnimationListener {
    private final FundHoldFundDetailActivity page;

    BottomOutAnimListener(FundHoldFundDetailActivity page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        page.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

/** A link of a tip: opens its address in the app's web page. */
class LinkSpanListener extends ClickableSpan {
    private final FundHoldFundDetailActivity page;
    private final String url;

    LinkSpanListener(FundHoldFundDetailActivity page, String url) {
        this.page = page;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        page.setGoBack();
        Intent intent = new Intent();
        intent.setClassName(page, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("commonurl", url);
        page.startActivity(intent);
    }
}
