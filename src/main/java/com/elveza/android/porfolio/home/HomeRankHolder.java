/*
 * Fills a home-screen block with three ranked stock lists, one per container, from a PfHome, and
 * opens the full list when a header is tapped. init runs once from the BaseHolder constructor: it
 * caches the three row containers and registers this object as the click listener on the three
 * headers. bind then pushes each array through bindStocks, which reuses, inflates or hides rows so
 * that repeated binds keep one visible child view per item.
 */
package com.elveza.android.porfolio.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.home.base.BaseHolder;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

public class HomeRankHolder extends BaseHolder<PfHome> implements View.OnClickListener {

    /**
     * Set in init during construction and refilled by bindStocks on every bind, so the same
     * container views are reused for the lifetime of the holder.
     */
    private LinearLayout buyContainer;
    private LinearLayout sellContainer;
    private LinearLayout holdContainer;

    public HomeRankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        LinearLayout buy = (LinearLayout) findViewById(R.id.ll_rank_buy);
        LinearLayout sell = (LinearLayout) findViewById(R.id.ll_rank_sell);
        LinearLayout hold = (LinearLayout) findViewById(R.id.ll_rank_hold);
        buyContainer = (LinearLayout) findViewById(R.id.ll_rank_buy_container);
        sellContainer = (LinearLayout) findViewById(R.id.ll_rank_sell_container);
        holdContainer = (LinearLayout) findViewById(R.id.ll_rank_hold_container);
        buy.setOnClickListener(this);
        sell.setOnClickListener(this);
        hold.setOnClickListener(this);
    }

    public void bind(PfHome homeData) {
        bindStocks(homeData.getStkBuyBest(), buyContainer);
        bindStocks(homeData.getStkSellBest(), sellContainer);
        bindStocks(homeData.getStkHoldBest(), holdContainer);
    }

    /**
     * Rows are recycled by position. With 5 existing children and 3 items, children 0 to 2 are
     * made visible and refilled, and children 3 and 4 are set GONE. With 2 children and 3 items,
     * the third row is inflated from pf_item_home_charts without attaching (false) and then added.
     * Existing children are never removed.
     */
    private void bindStocks(PfHome.StockInfo[] data, ViewGroup parent) {
        final int bound = parent.getChildCount();
        final int N = data.length;
        for (int i = 0; i < N; i++) {
            PfHome.StockInfo datum = data[i];
            View itemView;
            if (i < bound) {
                itemView = parent.getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.pf_item_home_charts, parent, false);
                parent.addView(itemView);
            }
            TextView name = (TextView) itemView.findViewById(R.id.tv_stock_name);
            TextView increase = (TextView) itemView.findViewById(R.id.tv_stock_increase_rate);
            TextView buyCount = (TextView) itemView.findViewById(R.id.tv_stock_buy_count);

            // The label carries a one-based rank, so item 0 reads "1 " followed by the stock name.
            String sName = (i + 1) + " " + datum.getStkName();
            // The count text is the formatted value from MoneyCalculator.formatZhCount followed by
            // the pf_unit string resource.
            String sCount = MoneyCalculator.formatZhCount(datum.getZhCount()) + getContext().getResources().getString(
                    R.string.pf_unit);
            name.setText(sName);
            // How the rate text and its color are set is left to ColorHelper.applyRateColor.
            ColorHelper.applyRateColor(increase, datum.getYkRate());
            buyCount.setText(sCount);
        }
        for (int i = N; i < bound; i++) {
            parent.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three headers logs its own event through EMLogEvent and then opens the hour-rank
     * screen with the PfRankType that matches its list; clicks on any other view do nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_rank_buy) {
            EMLogEvent.w(v, "zhsy.lhb.buy.list");
            PfNavigator.openHourRank(v.getContext(), PfRankType.CHARTS_HOUR_BUY);

        } else if (v.getId() == R.id.ll_rank_sell) {
            EMLogEvent.w(v, "zhsy.lhb.sell.list");
            PfNavigator.openHourRank(v.getContext(), PfRankType.CHARTS_HOUR_SELL);

        } else if (v.getId() == R.id.ll_rank_hold) {
            EMLogEvent.w(v, "zhsy.lhb.cc.list");
            PfNavigator.openHourRank(v.getContext(), PfRankType.CHARTS_HOLD);

        }
    }

}
