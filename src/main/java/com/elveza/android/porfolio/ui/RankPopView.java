/*
 * Each of the seven rows in pf_layout_rank_pop is paired by array index with a PfRankType, which
 * is stored as the row's tag. All clicks go to onClick, which reads the tag to tell which ranking
 * was chosen. selectedView remembers the marked row so the next selection can unmark it. The popup
 * window is supplied through setPopupWindow, and this view only dismisses it.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * The drop-down menu of the stock charts' rankings (the buy, sell and hold rankings). A tap on
 * another ranking selects it and tells the listener; any tap closes the popup.
 */
public class RankPopView extends LinearLayout implements View.OnClickListener {

    public interface OnRankChangedListener {
        void onRankChanged(PfRankType rank);
    }

    /**
     * Must keep the same length and order as RANKS, since index i of one pairs with index i of the
     * other. A shorter array makes the constructor throw.
     */
    private static final int[] VIEW_IDS = {R.id.tv_charts_hour_buy, R.id.tv_charts_day_buy, R.id.tv_charts_week_buy,
            R.id.tv_charts_hour_sell, R.id.tv_charts_day_sell, R.id.tv_charts_week_sell, R.id.tv_charts_hold};
    private static final PfRankType[] RANKS = {PfRankType.CHARTS_HOUR_BUY, PfRankType.CHARTS_DAY_BUY,
            PfRankType.CHARTS_WEEK_BUY, PfRankType.CHARTS_HOUR_SELL, PfRankType.CHARTS_DAY_SELL,
            PfRankType.CHARTS_WEEK_SELL, PfRankType.CHARTS_HOLD};

    private final TextView[] rankViews = new TextView[RANKS.length];
    private TextView selectedView;
    private OnRankChangedListener rankChangedListener;
    private PopupWindow popupWindow;

    public RankPopView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_rank_pop, this);
        for (int i = 0; i < RANKS.length; i++) {
            rankViews[i] = (TextView) findViewById(VIEW_IDS[i]);
            rankViews[i].setText(RANKS[i].getName());
            rankViews[i].setTag(RANKS[i]);
            rankViews[i].setOnClickListener(this);
        }
        // A tap on the background carries no PfRankType tag, so it only closes the popup.
        setOnClickListener(this);
    }

    /**
     * Tags are compared by reference, so rankType must be one of the constants stored from RANKS.
     * If nothing matches, the old row is unmarked but selectedView still points at it.
     */
    public void setSelectedRank(PfRankType rankType) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        for (TextView view : rankViews) {
            if (view.getTag() == rankType) {
                selectedView = view;
                selectedView.setSelected(true);
            }
        }
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setOnRankChangedListener(OnRankChangedListener rankChangedListener) {
        this.rankChangedListener = rankChangedListener;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Choosing the ranking that is already marked only closes the popup; the listener hears
        // only real changes.
        if (tag instanceof PfRankType && (selectedView == null || selectedView.getTag() != tag)) {
            setSelectedRank((PfRankType) tag);
            if (rankChangedListener != null) {
                rankChangedListener.onRankChanged((PfRankType) tag);
            }
        }
        // Runs for every tap, so any tap closes the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
