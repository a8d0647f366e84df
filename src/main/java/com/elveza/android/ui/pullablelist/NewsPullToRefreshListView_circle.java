package com.elveza.android.ui.pullablelist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list with the circle indicator, told through a
 * {@link PullToRefreshListener}: onRefresh when pulled down, onGetDown when more rows are asked
 * for at the bottom.
 */
public class NewsPullToRefreshListView_circle extends PullToRefreshListView {

    public NewsPullToRefreshListView_circle(Context context) {
        super(context);
    }

    public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(final PullToRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh5() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onGetDown();
            }
        });
    }

    /** The same, told through a {@link RefreshListener}: onRefresh, or onLoadMore at the bottom. */
    public void setOnRefreshListener(final RefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh5() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    /** Whether pulling down refreshes (as setRefreshValid). */
    public void setRefreshable(boolean refreshable) {
        setHeaderRefreshEnabled(refreshable);
    }

    /** Whether more rows load by themselves when the bottom comes into view. */
    public void setRefreshBottomAuto(boolean auto) {
        setAutoGetMoreEnabled(auto);
    }

    /** The refresh has ended: the header closes. */
    public void completeRefresh() {
        onRefreshComplete();
    }

    /** Refreshes as if the list were pulled down. */
    public void refresh() {
        simulationDownRefresh();
    }

    /** Ends a running refresh and shows the tip at the bottom (none when it is empty). */
    public void showTip(String tip, int mode) {
        onRefreshComplete();
        if (tip != null && tip.length() > 0) {
            showNoMoreData(tip);
        }
    }

    /** Whether the bottom asks for more rows. */
    public void setBottomEnable(boolean enabled) {
        setGetMoreEnabled(enabled);
    }

    /** Whether pulling down refreshes. */
    public void setRefreshValid(boolean valid) {
        setHeaderRefreshEnabled(valid);
    }
}
