/*
 * Adds one optional extra scroll listener to a pull-to-refresh list. Both scroll callbacks first
 * run the parent's own handling and then forward the same arguments to that listener, if one is
 * set.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.elveza.android.ui.pullablelist.PullToRefreshListView;

public class NewsOnScrollListView extends PullToRefreshListView {
    /**
     * Null until setOnScrollListenerOther is called. While it is null, the two scroll callbacks do
     * only the parent's work.
     */
    private OnScrollListener           scrollListener;

    public NewsOnScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsOnScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if(scrollListener != null){
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    // Extra listener that receives scroll events after the list's own handling
    public void setOnScrollListenerOther(OnScrollListener listener) {
        // Replaces any earlier listener. Passing null stops the forwarding.
        scrollListener = listener;
    }
}
