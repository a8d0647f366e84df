/*
 * Wraps a RecyclerView adapter in LoadMoreAdapter, which adds an optional header at position 0
 * and, while auto-load is on, a footer row at the end. The footer shows loading, no-more, failure
 * or no-data states. A scroll listener installed by every constructor calls the load-more listener
 * when the list moves forward and the last row becomes visible. loadingMore then blocks further
 * calls until notifyMoreFinish or setLoadingMore(false) clears it. The footer views are created
 * lazily in onCreateViewHolder, so flags such as noMore and noDataShown are stored and replayed
 * when the footer is built.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.loading.FundLoadFooterView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * 可靠的加载更多的RecyclerView
 */
public class FundFixedMoreRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMoreListener;
    private OnVisibleRangeListener scrollListener;
    private OnScrollStateListener scrollStateListener;

    /**
     * Set when a load is triggered; cleared by notifyMoreFinish or setLoadingMore(false).
     */
    private boolean loadingMore;
    protected boolean autoLoadMore;
    private boolean noMore;
    /**
     * Wrapper index of the last row when the latest load was triggered; notifyMoreFinish uses it.
     */
    private int loadMorePosition;
    /**
     * Remembers that the no-data view should fill the footer, so a footer created later shows it
     * again.
     */
    private boolean noDataShown;
    private View noDataView;

    /**
     * When true, loading is triggered by scrolls with negative dy instead of positive dy.
     */
    private boolean reversed;

    public FundFixedMoreRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public FundFixedMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public FundFixedMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    private boolean textFooterEnabled = false;
    private String textFooterText = "";

    private void initScrollListener() {
        reversed = false;
        autoLoadMore = false;
        super.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollStateListener != null) {
                    scrollStateListener.onScrollStateChange(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loading starts only on a forward scroll when the last visible index plus one
                // equals the wrapper's item count, meaning the last row is on screen. Example: 10
                // items, auto-load on, no header give 11 rows; a last visible index of 10 gives 11
                // == 11, so a load starts and loadMorePosition becomes 10.
                if (loadMoreListener != null && autoLoadMore && !loadingMore && (reversed ? dy < 0 : dy > 0)) {
                    // load more?
                    int visibleCount = getLastVisiblePosition() + 1;
                    if (visibleCount == adapter.getItemCount()) {
                        setLoadingMore(true);
                        loadMorePosition = visibleCount - 1;
                        loadMoreListener.onLoadMore();
                    }
                }

                // Reported on every scroll, after any load trigger.
                if (scrollListener != null) {
                    scrollListener.onVisibleRangeChanged(getFirstVisiblePosition(), getLastVisiblePosition());
                }
            }
        });
    }

    public void setScrollStateListener(OnScrollStateListener listener) {
        this.scrollStateListener = listener;
    }

    public void setNoDataView(View view) {
        this.noDataView = view;
    }

    /**
     * With a no-data view set, that view fills the footer; otherwise the footer shows a tip, which
     * needs the footer to exist already.
     */
    public void noData() {
        if (noDataView != null) {
            setFooterLoading(true);
        } else {
            getFooter().setTips("暂无数据");
        }
    }

    /**
     * The flag is stored even when the footer is absent, so onCreateViewHolder picks the matching
     * tip for a footer built later.
     */
    public void noMore(boolean noMore) {
        setFooterLoading(false);
        this.noMore = noMore;
        // the footer may not have been created yet
        if (getFooter() == null) {
            return;
        }
        if (noMore) {
            getFooter().setTips("已经加载到底部");
        } else {
            getFooter().setTips("正在努力加载更多...");

        }
        getFooter().setClickable(false);
    }
    
    /**
     * Needs an existing footer; the footer then offers a tap that calls the load-more listener
     * again.
     */
    public void onError() {
        setFooterLoading(false);
        adapter.showLoadFailed();
    }

    /**
     * noDataView is removed before any add so it is never added twice, since addView rejects a
     * child that already has a parent. Showing it makes the footer match its parent and hides the
     * progress footer; hiding it restores a 50dp footer.
     */
    private void setFooterLoading(boolean isLoading) {
        noDataShown = isLoading;
        // the footer may not have been created yet
        RelativeLayout footerView = (RelativeLayout) getFooterView();
        if (footerView != null){
            ViewGroup.LayoutParams params = footerView.getLayoutParams();
            footerView.removeView(noDataView);
            if (isLoading) {
                footerView.addView(noDataView);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                getFooter().setVisibility(View.GONE);
            } else {
                params.height = DisplayFormatUtil.dpToPx(getContext(), 50.0F);
                getFooter().setVisibility(View.VISIBLE);
            }
            footerView.setLayoutParams(params);
        }
    }

    public void setScrollListener(OnVisibleRangeListener listener) {
        this.scrollListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.loadingMore = isLoadingMore;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnVisibleRangeListener {
        public void onVisibleRangeChanged(int firstVisible, int lastVisible);
    }

    public interface OnScrollStateListener {
        public void onScrollStateChange(int newState);
    }

    protected LoadMoreAdapter adapter;

    public FundLoadFooterView getFooter() {
        return adapter.getFooter2();
    }

    public View getFooterView() {
        return adapter.getFooterContainer();
    }

    public void setFinish(String text) {
        adapter.setReloadText(text);
    }

    /**
     * Only stored; applied through setFooter when the footer row is next created.
     */
    public void setMyTextFooter(boolean enable, String text) {
        textFooterEnabled = enable;
        textFooterText = text;
    }

    /**
     * Hides the progress footer and shows the reLoad text rendered from HTML, with clicks turned
     * off.
     */
    private void setFooter(String textFooter) {
        if (getFooter() != null) {
            getFooter().setVisibility(GONE);
            TextView convertView = ((TextView) getFooterView().findViewById(R.id.reLoad));
            convertView.setVisibility(View.VISIBLE);
            convertView.setClickable(false);
            if (FundUserManager.getInstance().loadPassFlag()) {
                convertView.setText(Html.fromHtml(textFooter));
            } else {
                convertView.setText(Html.fromHtml(textFooter));
            }
        }
    }

    /**
     * A non-null adapter is wrapped in a new LoadMoreAdapter; null reinstalls the current wrapper,
     * which may itself be null. Passing true to swapAdapter removes and recycles the existing
     * views.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            this.adapter = new LoadMoreAdapter(adapter);
        }
        super.swapAdapter(this.adapter, true);
    }

    /**
     * Reads the first visible position under the old manager so the new one starts at the same
     * item.
     */
    public void switchLayoutManager(LayoutManager manager) {
        int firstVisiblePos = getFirstVisiblePosition();
        setLayoutManager(manager);
        getLayoutManager().scrollToPosition(firstVisiblePos);
    }

    /**
     * Returns Integer.MAX_VALUE for an empty array; span arrays here hold one entry per span.
     */
    private int minPosition(int[] arr) {
        int min = Integer.MAX_VALUE;
        for (int a : arr) {
            min = Math.min(min, a);
        }
        return min;
    }

    /**
     * For staggered grids the first visible position is the smallest across spans and the last is
     * the largest: spans at [3, 5] give 3 and 5. An unknown layout manager reports 0 here and its
     * last item index in getLastVisiblePosition.
     */
    private int getFirstVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager())
                    .findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager())
                    .findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastVisiblePositions = layoutManager
                    .findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            position = minPosition(lastVisiblePositions);
        } else {
            position = 0;
        }
        return position;
    }

    private int maxPosition(int[] arr) {
        int max = Integer.MIN_VALUE;
        for (int a : arr) {
            max = Math.max(max, a);
        }
        return max;
    }

    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager())
                    .findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager())
                    .findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            int[] lastVisiblePositions = layoutManager
                    .findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            position = maxPosition(lastVisiblePositions);
        } else {
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * The two lowest int values; wrapped adapters must not return them as view types.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Row order is the optional header, then the wrapped rows, then the optional footer. Example:
     * 10 wrapped items with header and auto-load give 12 rows, where row 0 is the header, rows 1
     * to 10 bind wrapped 0 to 9, and row 11 is the footer.
     */
    public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected RecyclerView.Adapter wrapped;
        public TextView reloadText;
        public View headerView;

        protected int extraCount;
        protected boolean headerEnabled;
        public FundLoadFooterView footer;
        public View footerContainer;

        public LoadMoreAdapter(Adapter adapter) {
            this.wrapped = adapter;
            headerEnabled = false;
        }

        @Override
        public int getItemViewType(int position) {
            int itemCount = getItemCount();
            // The header check comes first, so with a single row the header wins over the footer.
            if (position == 0 && headerEnabled && headerView != null) {
                return TYPE_HEADER;
            } else if (itemCount - 1 == position && FundFixedMoreRecyclerView.this.autoLoadMore) {
                return TYPE_FOOTER;
            } else {
                return wrapped.getItemViewType(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if ((viewType == TYPE_HEADER) && (headerView != null)) {
                return new HeaderViewHolder(headerView);
            } else if (viewType == TYPE_FOOTER) {
                // Each footer creation replaces footer, footerContainer and reloadText, so
                // getFooter returns the latest footer. The tip follows stored state in this
                // priority: no data, then an empty wrapped adapter, then no more, then still
                // loading.
                footerContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.pull_to_refresh_footer, parent, false);
                footer = (FundLoadFooterView)footerContainer.findViewById(R.id.pull_to_refresh_progress);
                reloadText = (TextView)footerContainer.findViewById(R.id.reLoad);
                
                if (noDataShown) {
                    noData();
                } else if (wrapped.getItemCount() == 0) {
                    footer.setTips("");
                } else if (noMore) {
                    footer.setTips("已加载全部");
                } else {
                    footer.setTips("正在努力加载更多...");
                }
                if (textFooterEnabled) {
                    setFooter(textFooterText);
                }
                return new FooterViewHolder(footerContainer);
            } else {
                return wrapped.onCreateViewHolder(parent, viewType);
            }
        }

        public void setReloadText(String text) {
            reloadText.setVisibility(VISIBLE);
            reloadText.setText(text);
            reloadText.setClickable(false);
        }

        public void showLoadFailed() {
            footer.setTips("加载失败，请点击重试");
            // On each tap while a load-more listener is set, loading restarts and the tip is
            // reset.
            footer.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                        footer.setTips("正在努力加载更多...");
                        footer.setClickable(false);
                    }
                }
            });
        }

        public FundLoadFooterView getFooter2() {
            return footer;
        }
        
        public View getFooterContainer() {
            return footerContainer;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and footer rows have nothing to bind; other rows shift back by one while a
            // header is shown.
            if (type != TYPE_FOOTER && type != TYPE_HEADER) {
                if (headerView != null && headerEnabled) {
                    position = position - 1;
                }
                wrapped.onBindViewHolder(holder, position);

            }
        }

        @Override
        public int getItemCount() {
            // The footer is counted only while auto-load is on; the header is counted whenever it
            // is enabled, even without a view.
            int count = wrapped.getItemCount();
            if (FundFixedMoreRecyclerView.this.autoLoadMore) {
                count = count + 1;
            }
            if (headerEnabled) {
                count = count + 1;
            }
            return count;
        }

        public void setHeaderEnabled(boolean enable) {
            headerEnabled = enable;
        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;
        }

        public class HeaderViewHolder extends ViewHolder {

            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class FooterViewHolder extends ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public boolean isHeaderEnable() {
        if (adapter == null) {
            return false;
        }
        return adapter.headerEnabled;
    }

    /**
     * Needs setAdapter to have run first, since adapter is dereferenced directly.
     */
    public void setHeaderEnable(boolean enable) {
        adapter.setHeaderEnabled(enable);
    }

    public void addHeaderView(View view) {
        adapter.setHeaderView(view);
    }

    public void setAutoLoadMoreEnable(boolean enable) {
        autoLoadMore = enable;
    }

    /**
     * Updates the auto-load flag, notifies removal of the row at loadMorePosition unless it is 0,
     * and lets the next load trigger.
     */
    public void notifyMoreFinish(boolean autoLoadMore) {
        setAutoLoadMoreEnable(autoLoadMore);
        FundLogger.debug("AAAFF", "mLoadMorePosition = " + loadMorePosition);
        if(loadMorePosition != 0) {
            getAdapter().notifyItemRemoved(loadMorePosition);
        }
        loadingMore = false;
    }

    public void notifyMoreFinish2() {
    }

    public void setReverse(boolean reverse) {
        this.reversed = reverse;
    }

    /**
     * Compares the view's own scrollY with 0.
     */
    public boolean isTop() {
        return getScrollY() == 0;
    }

}
