package com.elveza.android.ui.ptrlayout.recycler;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its listener to refresh (autoRefresh) and, when scrolled to the last
 * row, to load more; one load runs at a time until it is marked complete or failed.
 */
public class PtrRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private String lastUpdateTimeKey;
    private String loadMoreMessage;
    private int refreshHeaderBackground;

    public PtrRecyclerView(Context context) {
        this(context, null);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && isAtLastRow()) {
                    startLoadMore();
                }
            }
        });
    }

    private boolean isAtLastRow() {
        LayoutManager lm = getLayoutManager();
        Adapter adapter = getAdapter();
        return lm instanceof LinearLayoutManager && adapter != null && adapter.getItemCount() > 0
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            loadMoreMessage = null;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** Starts a refresh as if pulled, unless one is already running. */
    public void autoRefresh() {
        if (!refreshing && onRefreshListener != null) {
            refreshing = true;
            onRefreshListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh and the running load, and records the time under the last update key. */
    public void refreshComplete() {
        refreshing = false;
        loadingMore = false;
        if (lastUpdateTimeKey != null) {
            getPrefs().edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }

    public long getLastUpdateTime() {
        return lastUpdateTimeKey == null ? 0 : getPrefs().getLong(lastUpdateTimeKey, 0);
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("ptr_last_update", Context.MODE_PRIVATE);
    }

    public void setLastUpdateTimeKey(String key) {
        this.lastUpdateTimeKey = key;
    }

    /** Ends the running load with a message shown at the list end. */
    public void setLoadFailed(String message) {
        loadingMore = false;
        loadMoreMessage = message;
    }

    /** Ends the running load as failed, so the next scroll to the end tries again. */
    public void loadMoreFailed() {
        loadingMore = false;
    }

    public String getLoadMoreMessage() {
        return loadMoreMessage;
    }

    public void setRefreshHeaderBackground(int color) {
        this.refreshHeaderBackground = color;
    }

    public int getRefreshHeaderBackground() {
        return refreshHeaderBackground;
    }
}
