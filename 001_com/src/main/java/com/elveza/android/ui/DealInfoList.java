package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.stock.bean.Stock;

/** The tick-by-tick deals list of a stock: pulled down it refreshes, at its end it loads older deals. */
public class DealInfoList extends NewsPullToRefreshListView_circle {

    private Stock stock;

    public DealInfoList(Context context) {
        super(context);
    }

    public DealInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /** Ends a running refresh and shows the tip at the bottom (none when it is empty). */
    public void onRefreshComplete(String tip, int mode) {
        showTip(tip, mode);
    }

    /** The bottom offers to load more again. */
    public void resumeBottom() {
        setAutoGetMoreEnabled(true);
    }

    /** Loading older deals failed: the bottom offers to try again. */
    public void showRetryBottom(String text) {
        showFailureBottom();
    }
}
