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

    /** Whether the bottom asks for more rows. */
    public void setBottomEnable(boolean enabled) {
        setGetMoreEnabled(enabled);
    }

    /** Whether pulling down refreshes. */
    public void setRefreshValid(boolean valid) {
        setHeaderRefreshEnabled(valid);
    }
}
