package com.elveza.android.fund.ui.pullableList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads its first page when refreshed at the top and asks for the next page when
 * scrolled to its footer. States: idle, refreshing (top), loading (bottom). The footer shows
 * while bottom loading is enabled; a failed load leaves a footer that retries on a tap.
 */
public class PullableList extends ListView implements AbsListView.OnScrollListener {

    /** For screens that only page downwards: the top refresh does nothing unless overridden. */
    public interface OnRefreshListener extends com.elveza.android.fund.ui.pullableList.OnRefreshListener {
        @Override
        default void onRefresh() {
        }
    }

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private com.elveza.android.fund.ui.pullableList.OnRefreshListener refreshListener;
    private OnPullableListTouchedListener touchedListener;
    private OnScrollListener outerScrollListener;
    private boolean forwarding;
    private final TextView footerView;
    private boolean footerAdded;
    private boolean bottomEnable = true;
    private boolean topRefreshable = true;
    private boolean loadFailed;
    private int state = IDLE;

    public PullableList(Context context) {
        this(context, null);
    }

    public PullableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("加载中...");
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadFailed) {
                    loadMore();
                }
            }
        });
        super.setOnScrollListener(this);
        addFooterView(footerView, null, false);
        footerAdded = true;
    }

    public void setOnRefreshListener(com.elveza.android.fund.ui.pullableList.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnPullableListTouchedListener(OnPullableListTouchedListener listener) {
        this.touchedListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.outerScrollListener = listener;
    }

    public void setTopRefreshable(boolean refreshable) {
        this.topRefreshable = refreshable;
    }

    /** Shows or hides the footer; while hidden no next page is asked for. */
    public void setBottomEnable(boolean enable) {
        this.bottomEnable = enable;
        loadFailed = false;
        if (enable && !footerAdded) {
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerView.setText("加载中...");
    }

    public void setFooterHeight(int height) {
        footerView.setMinHeight(height);
    }

    public View getFooterView() {
        return footerView;
    }

    /** Whether there are more pages: same as {@link #setBottomEnable}. */
    public void resetFooter(boolean hasMore) {
        setBottomEnable(hasMore);
    }

    public void removeHeaderFooter() {
        if (footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
    }

    /** Reloads the first page (the top refresh), if refreshing is allowed and nothing is loading. */
    public void refresh() {
        if (topRefreshable && state == IDLE && refreshListener != null) {
            state = REFRESHING;
            refreshListener.onRefresh();
        }
    }

    public void startRefresh() {
        refresh();
    }

    public void stopRefresh() {
        state = IDLE;
    }

    public void topRefreshDone() {
        if (state == REFRESHING) {
            state = IDLE;
        }
    }

    public void onRefreshComplete() {
        state = IDLE;
    }

    /** The request ended: 0 for a top refresh, 1 for a next page. */
    public void onRefreshComplete(String updateTime, int type) {
        state = IDLE;
    }

    /**
     * The request ended as {@link #onRefreshComplete(String, int)}; isLastPage hides the footer so
     * no next page is asked for, and a list with more pages keeps it when keepFooter is true.
     */
    public void onRefreshComplete(String updateTime, int type, boolean isLastPage, boolean keepFooter) {
        onRefreshComplete(updateTime, type);
        setBottomEnable(!isLastPage && keepFooter);
    }

    public void onLoadMoreFail() {
        state = IDLE;
        loadFailed = true;
        footerView.setText("加载失败，点击重试");
    }

    private void loadMore() {
        if (bottomEnable && state == IDLE && refreshListener != null) {
            loadFailed = false;
            footerView.setText("加载中...");
            state = LOADING;
            refreshListener.onGetDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchedListener != null) {
            touchedListener.onListTouched(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A screen's listener may hand the event back here (FundInfoListAdapter does): that call
        // returns at once.
        if (forwarding) {
            return;
        }
        if (outerScrollListener != null) {
            forwarding = true;
            try {
                outerScrollListener.onScrollStateChanged(view, scrollState);
            } finally {
                forwarding = false;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (forwarding) {
            return;
        }
        if (outerScrollListener != null) {
            forwarding = true;
            try {
                outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            } finally {
                forwarding = false;
            }
        }
        // The footer came into view: ask for the next page once.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && !loadFailed) {
            loadMore();
        }
    }
}
