package com.elveza.live.ui.emrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.emlive.R;

/**
 * A list of the live pages that refreshes on a pull, asks for more when scrolled to its end, and
 * shows an empty view (itself in a pull-to-refresh layout, id emptyview) in its place.
 */
public class UltimateRecyclerView extends FrameLayout {

    /** The empty view replaces the whole list while shown. */
    public static final int EMPTY_VIEW_POLICY = 0;

    /** An adapter's modes (UltimateViewAdapter.setMode): plain, pull to refresh, load more, both. */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_REFRESH = 1;
    public static final int MODE_LOAD_MORE = 2;
    public static final int MODE_BOTH = 3;

    /** Told when the list was scrolled to its last row while loading more is on. */
    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private final SwipeRefreshLayout listRefreshLayout;
    private final RecyclerView recyclerView;
    private final FrameLayout emptyView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listRefreshLayout = new SwipeRefreshLayout(context);
        listRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        listRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(listRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new FrameLayout(context);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                if (!loadMoreEnabled || onLoadMoreListener == null || !(list.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                if (count > 0 && last >= count - 1) {
                    // one call per end reached: the page turns it on again with reenableLoadmore
                    loadMoreEnabled = false;
                    onLoadMoreListener.loadMore(count, last);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    /** A pull on the list calls listener. */
    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        listRefreshLayout.setEnabled(true);
        listRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        listRefreshLayout.setRefreshing(refreshing);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void reenableLoadmore() {
        loadMoreEnabled = true;
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
    }

    /** The empty view: layout inflated in a pull-to-refresh layout (id emptyview), hidden until showEmptyView. */
    public void setEmptyView(int layout, int policy) {
        emptyView.removeAllViews();
        SwipeRefreshLayout emptyRefreshLayout = new SwipeRefreshLayout(getContext());
        emptyRefreshLayout.setId(R.id.emptyview);
        emptyRefreshLayout.addView(LayoutInflater.from(getContext()).inflate(layout, emptyRefreshLayout, false));
        emptyView.addView(emptyRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
        listRefreshLayout.setVisibility(GONE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
        listRefreshLayout.setVisibility(VISIBLE);
    }

    public void setDefaultSwipeToRefreshColorScheme(int... colors) {
        listRefreshLayout.setColorSchemeColors(colors);
    }

    /** The row shown while the next page loads (this stand-in shows none). */
    public void setLoadMoreView(int layout) {
    }
}
