/*
 * Fills a home-screen block with two ranked portfolio lists from a PfHome and routes taps on seven
 * entry views to ranking or market screens. init, run from the BaseHolder constructor, keeps the
 * two row containers and sets this object as the click listener on all seven views. bind sends
 * each array through bindRanks with a tag, 0 for the short-line list and 1 for the up-stop list,
 * and the tag decides which label and rate format each row gets.
 */
package com.elveza.android.porfolio.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.home.base.BaseHolder;
import com.elveza.service.portfolio.bean.PfHome;
import com.elveza.service.portfolio.bean.PfRankType;

public class PfRankHolder extends BaseHolder<PfHome> implements View.OnClickListener {

    private LinearLayout shortLineContainer;
    private LinearLayout upStopContainer;

    public PfRankHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        LinearLayout shortLine = (LinearLayout) findViewById(R.id.ll_short_line);
        shortLineContainer = (LinearLayout) findViewById(R.id.ll_short_line_container);
        LinearLayout upStop = (LinearLayout) findViewById(R.id.ll_up_stop);
        upStopContainer = (LinearLayout) findViewById(R.id.ll_up_stop_container);
        LinearLayout profit = (LinearLayout) findViewById(R.id.ll_profit);
        LinearLayout alwaysWin = (LinearLayout) findViewById(R.id.ll_always_win);
        LinearLayout newHigh = (LinearLayout) findViewById(R.id.ll_new_high);
        LinearLayout stable = (LinearLayout) findViewById(R.id.ll_stable);
        LinearLayout marketHot = (LinearLayout) findViewById(R.id.ll_market_hot);

        shortLine.setOnClickListener(this);
        upStop.setOnClickListener(this);
        profit.setOnClickListener(this);
        alwaysWin.setOnClickListener(this);
        newHigh.setOnClickListener(this);
        stable.setOnClickListener(this);
        marketHot.setOnClickListener(this);
    }

    public void bind(PfHome homeData) {
        // The tag values passed here must match the branches in bindRanks; a value other than 0 or
        // 1 would leave the rate texts unset.
        bindRanks(homeData.getShortBest(), shortLineContainer, 0);
        bindRanks(homeData.getUpBest(), upStopContainer, 1);
    }

    /**
     * Rows are matched to items by position, as in HomeRankHolder. Existing children are reused
     * and shown, missing ones are inflated from pf_item_home_rank and appended, and surplus ones
     * are hidden with GONE, never removed. For example, 4 children and 2 items leave children 2
     * and 3 hidden.
     */
    private void bindRanks(PfHome.RankPfInfo[] data, ViewGroup parent, int tag) {
        final int bound = parent.getChildCount();
        final int N = data.length;
        for (int i = 0; i < N; i++) {
            PfHome.RankPfInfo datum = data[i];
            View itemView;
            if (i < bound) {
                itemView = parent.getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.pf_item_home_rank, parent, false);
                parent.addView(itemView);
            }
            TextView name = (TextView) itemView.findViewById(R.id.tv_name);
            TextView rateName = (TextView) itemView.findViewById(R.id.tv_rate_name);
            TextView rate = (TextView) itemView.findViewById(R.id.tv_rate);
            // The number prefix is one-based, so the first portfolio is shown as "1 " plus its
            // name.
            name.setText((i + 1) + " " + datum.getZuheName());
            // Tag 0 feeds getPortfRat into the pf_number_of_days format string, while tag 1
            // appends a percent sign, so a value of "65" shows as "65%". Any other tag leaves the
            // row's label and rate text as they were.
            if (tag == 0) {
                rateName.setText(getResources2().getString(R.string.pf_high_profit));
                rate.setText(getResources2().getString(R.string.pf_number_of_days, datum.getPortfRat()));
            } else if (tag == 1) {
                rateName.setText(getResources2().getString(R.string.pf_success_rate));
                rate.setText(datum.getPortfRat().concat("%"));
            }
        }
        for (int i = N; i < bound; i++) {
            parent.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Six of the seven views open the virtual ranking screen, each with its own PfRankType; the
     * market-hot view opens a separate screen. Every branch logs its own event before navigating.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_short_line) {
            EMLogEvent.w(v, "zhsy.phb.dx.list");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_SHORT_LINE);
        } else if (v.getId() == R.id.ll_up_stop) {
            EMLogEvent.w(v, "zhsy.phb.zzt.list");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_UP_STOP);
        } else if (v.getId() == R.id.ll_profit) {
            EMLogEvent.w(v, "zhsy.phb.sy.icon");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_TODAY);
        } else if (v.getId() == R.id.ll_always_win) {
            EMLogEvent.w(v, "zhsy.phb.sy.tag1");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_WIN);
        } else if (v.getId() == R.id.ll_new_high) {
            EMLogEvent.w(v, "zhsy.phb.sy.tag3");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_NEW_HIGH);
        } else if (v.getId() == R.id.ll_stable) {
            EMLogEvent.w(v, "zhsy.phb.sy.tag2");
            PfNavigator.openVirtualRank(v.getContext(), PfRankType.VIRTUAL_STABLE);
        } else if (v.getId() == R.id.ll_market_hot) {
            EMLogEvent.w(v, "zhsy.phb.sy.tag4");
            PfNavigator.openMarketHot(v.getContext());
        }
    }

}
