/*
 * Wraps another RecyclerView adapter and appends one footer row that shows a load-more prompt, a
 * progress bar or a message. The footer sits at the index equal to the wrapped item count and
 * exists only while footerShown is true. setHasMore, showLoadError and showEndMessage set that
 * flag, set loadMoreEnabled and the footer text, and then notify. A scroll listener added on
 * attach calls footer.loadMore when the last visible position reaches the footer; a tap on the
 * footer text does the same. Every other adapter call is forwarded with the same position, because
 * the footer comes after all wrapped rows.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;

import java.util.List;

public class PtlWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must differ from every view type the wrapped adapter returns; otherwise onCreateViewHolder
     * would build the footer for those rows.
     */
    public static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    private RecyclerView.Adapter wrappedAdapter;
    private PtlFooterView footer;

    private boolean footerShown = false;
    private boolean loadMoreEnabled = true;

    // 已经滑到的最后的位置，防止止重复触发加载更多
    private int lastPosition;

    public PtlWrapperAdapter(@NonNull RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    /**
     * Example: with 20 wrapped items the footer is at 20. The first scroll that makes 20 the last
     * visible position calls loadMore, and later scrolls that leave it at 20 return early on the
     * lastPosition check.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!isFooterShown()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int lastVisiblePosition = findLastVisiblePosition(layoutManager);
            if (lastVisiblePosition == lastPosition) {
                return;
            }

            // lastPosition is updated before the footer check, so repeated callbacks at the same
            // position never call loadMore twice; loadMore also runs only while the footer isn't
            // loading and scroll loading is enabled.
            lastPosition = lastVisiblePosition;
            // 最后一屏，显示底部加载更多
            if (isFooterPosition(lastPosition) && !footer.isLoading() && loadMoreEnabled) {
                footer.loadMore();
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The scroll listener is added here and removed in onDetachedFromRecyclerView, so the same
        // listener instance is not left on a detached RecyclerView.
        recyclerView.addOnScrollListener(scrollListener);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // 对于Grid的布局管理器，需要处理footer占用的屏幕宽度
        if (manager instanceof GridLayoutManager) {
            // Replaces the span lookup with one that wraps the previous lookup. Example: with span
            // count 3 the footer spans 3, and every other row keeps the original lookup's size or
            // 1 if there was none.
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup originalLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // footer占满最好一行的宽度
                    if (isFooterPosition(position)) {
                        return gridManager.getSpanCount();
                    }

                    // 如果原来就有这个逻辑，就继续了它
                    if (originalLookup != null) {
                        return originalLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one footer view exists, created lazily with the parent's context unless
        // setLoadMoreListener already made it, so every footer holder wraps that same view.
        if (viewType == FOOTER_VIEW_TYPE) {
            ensureFooter(parent.getContext());

            return new SimpleViewHolder(footer);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding; its state is changed directly through setText, showIdle and
        // showLoading.
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (isFooterPosition(position)) {
            return;
        }
        wrappedAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer only while it is shown.
        if (isFooterShown()) {
            return wrappedAdapter.getItemCount() + 1;
        }
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterShown() && isFooterPosition(position)) {
            return FOOTER_VIEW_TYPE;
        }
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // StaggeredGridLayoutManager has no span lookup, so the footer is made full-span through
        // its layout params once attached.
        wrappedAdapter.onViewAttachedToWindow(holder);

        //针对瀑布流布局
        if (isFooterPosition(holder.getLayoutPosition())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
                p.setFullSpan(true);
            }
        }
    }

    /**
     * Returns -1 for other layout managers. -1 never equals the footer position, so only a tap on
     * the footer can trigger loading with those managers.
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager strManager = (StaggeredGridLayoutManager) layoutManager;
            // findLastVisibleItemPositions gives one last position per span, and the largest is
            // used. Example: [7, 9, 8] gives 9.
            return getMaxPosition(strManager.findLastVisibleItemPositions(new int[strManager.getSpanCount()]));
        } else {
            return -1;
        }

    }

    /**
     * The footer index is the wrapped count. Example: 20 wrapped items put the footer at 20.
     */
    private boolean isFooterPosition(int position) {
        return position == wrappedAdapter.getItemCount();
    }

    /**
     * May create the footer with the application context before any footer holder exists;
     * ensureFooter then keeps that instance for onCreateViewHolder.
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        ensureFooter(AppContext.getContext());
        footer.setLoadMoreListener(listener);
    }

    private void ensureFooter(Context context) {
        if (footer == null) {
            footer = new PtlFooterView(context);
        }
    }

    /**
     * true shows the footer, enables scroll loading and resets an existing footer to its idle
     * prompt; false hides the footer and disables scroll loading. Notifying before showIdle still
     * works, because the text changes on the single shared footer view.
     */
    public void setHasMore(boolean hasMore) {
        footerShown = hasMore;
        this.notifyDataSetChanged();
        loadMoreEnabled = hasMore;
        if (footerShown && footer != null) {
            footer.showIdle();
        }
    }

    /**
     * Shows the error text and stops scroll-triggered loading. A tap on the text still calls
     * loadMore, because the click path doesn't check loadMoreEnabled.
     */
    public void showLoadError(String error) {
        footerShown = true;
        loadMoreEnabled = false;
        if (footer != null) {
            footer.setText(error);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Shows the message and leaves scroll loading enabled, so scrolling onto the footer again
     * calls loadMore. If no footer exists yet, only the flags change.
     */
    public void showEndMessage(String message) {
        footerShown = true;
        if (footer != null) {
            footer.setText(message);
        }
        loadMoreEnabled = true;
        this.notifyDataSetChanged();
    }

    private boolean isFooterShown() {
        return footerShown;
    }

    /**
     * Starts at 0, so if every span reports -1 (nothing visible) the result is 0, not -1.
     */
    private static int getMaxPosition(int[] positions) {
        int size = positions.length;
        int maxPosition = 0;
        for (int i = 0; i < size; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }

        return maxPosition;
    }

    /**
     * The footer row: a text label and a progress bar, only one of which is visible at a time.
     */
    private static class PtlFooterView extends FrameLayout {
        private TextView textView;
        private ProgressBar progressBar;
        private LoadMoreListener listener;

        public PtlFooterView(@NonNull Context context) {
            super(context);
            init(context);
        }

        public PtlFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public PtlFooterView(@NonNull Context context, @Nullable AttributeSet attrs,
                @AttrRes int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {

            // Match-parent width makes the footer fill the row in linear and grid layouts.
            setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LayoutInflater.from(context).inflate(R.layout.layout_ptl_footer, this, true);
            textView = (TextView) findViewById(R.id.tv_load);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            // A tap on the text runs the same loadMore path as reaching the footer by scrolling.
            textView.setOnClickListener(clickListener);
        }

        /**
         * Without a listener nothing happens and the footer keeps its current state; with one,
         * progress shows before onLoadMore is called.
         */
        public void loadMore() {
            if (listener != null) {
                showLoading();
                listener.onLoadMore();
            }
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.listener = loadMoreListener;
        }

        private void showLoading() {
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        public void setText(String text) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        /**
         * Loading is read from the progress bar: showLoading sets it VISIBLE, setText sets GONE
         * and showIdle INVISIBLE, so loading lasts from loadMore until the next setText or
         * showIdle.
         */
        private boolean isLoading() {
            return progressBar.getVisibility() == VISIBLE;
        }

        /**
         * INVISIBLE keeps the progress bar's space in the layout, unlike the GONE that setText
         * uses.
         */
        public void showIdle() {
            textView.setText("点击加载更多");
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PtlFooterView.this.loadMore();
            }
        };
    }

    public interface LoadMoreListener {
        /**
         * 触发加载更多操作
         */
        void onLoadMore();
    }
}
