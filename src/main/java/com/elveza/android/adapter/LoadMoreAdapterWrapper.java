/*
 * Wraps any RecyclerView adapter and adds one load-more footer row after the last wrapped item
 * while loadingMore is true. The footer's position always equals the wrapped item count, and it
 * uses the view type Integer.MIN_VALUE. Every other position, bind and view type is passed
 * straight to the wrapped adapter. A scroll listener added on attach calls footer.loadMore when
 * the last visible position reaches the footer and auto-loading is on. The footer then shows
 * progress and calls OnLoadMoreListener. The caller reports the outcome through setLoadingMore,
 * showFooterMessage or showFooterMessageAndStop.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import skin.lib.SkinManager;

import java.util.List;

/**
 * 滚动加载更多
 */
public class LoadMoreAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * True while the footer row is counted. Each method that sets it to true also calls
     * ensureFooter, so footer is non-null whenever this is true.
     */
    private boolean loadingMore = false;// 是否加载更多
    /**
     * Controls only the scroll trigger. Tapping the footer text still calls loadMore.
     */
    private boolean autoLoad = true; // 是否自动加载，滚动加载
    /**
     * Checked only by the scroll listener, so a disabled wrapper still loads when the footer text
     * is tapped.
     */
    private boolean loadMoreEnabled = true;

    private LoadMoreFooter footer;
    private RecyclerView.Adapter wrappedAdapter;
    private Context context;
    private String loadingText = "点击加载更多";
    private int loadingBgRes = 0;
    /**
     * The text color and size are read once, when the footer view is built in ensureFooter, so
     * they must be set before the footer first appears.
     */
    private int textColorRes = R.color.gray99;
    private float textSize = 13;

    /**
     * The last visible position seen by the scroll listener. A load starts only when this value
     * changes, not on every scrolled pixel.
     */
    private int footerPosition;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreAdapterWrapper(@NonNull RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The RecyclerView's context is kept so ensureFooter can build the footer with it.
        // Otherwise the application context is used.
        context = recyclerView.getContext();

        recyclerView.addOnScrollListener(scrollListener);
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            // handle SpanSizeLookup for footer view
            final GridLayoutManager gm = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup wrappedLookup = gm.getSpanSizeLookup();
            // The footer takes the whole row in a grid, and other positions keep the previous
            // lookup, or 1 without one. With spanCount 3 and 10 wrapped items, position 10 spans
            // 3.
            gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooterPosition(position) ? gm.getSpanCount() : (wrappedLookup != null ? wrappedLookup.getSpanSize(position) : 1);
                }
            });
            gm.setSpanCount(gm.getSpanCount());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
        // Removing the listener pairs with the addOnScrollListener on attach.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Integer.MIN_VALUE is reserved for the footer, so the wrapped adapter must not use it.
        // Only one footer view exists, which is shared by any holder created for it.
        if (viewType == Integer.MIN_VALUE) {
            ensureFooter();
            viewHolder = new AdapterViewHolder(footer);
        } else {
            viewHolder = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is not bound here. Its content changes only through the LoadMoreFooter
        // methods.
        if (!isFooterPosition(position)) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!isFooterPosition(position)) {
            wrappedAdapter.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // With 20 wrapped items and loadingMore on, the count is 21 and position 20 is the footer.
        // With loadingMore off, it is 20 and no position reaches the footer.
        return isLoadingMore() ? wrappedAdapter.getItemCount() + 1 : wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadingMore() && isFooterPosition(position) ? Integer.MIN_VALUE : wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The wrapped adapter is called for every holder, including the footer holder.
        wrappedAdapter.onViewAttachedToWindow(holder);

        // In a staggered grid, the footer's layout parameters are set to full span so it sits
        // below all columns.
        if (isFooterPosition(holder.getLayoutPosition())) {
            // handle StaggeredGridLayoutManager
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!loadMoreEnabled) {
                return;
            }
            // The scroll check runs only while the footer is present, which is also what makes
            // footer non-null at this point.
            if (isLoadingMore()) {
                int lastPositions = findLastVisiblePosition(recyclerView.getLayoutManager());
                if (lastPositions != footerPosition) {
                    footerPosition = lastPositions;
                    // With 20 wrapped items, the load starts when the last visible position
                    // becomes 20. It does not start again while progress is already showing.
                    if (isFooterPosition(footerPosition) && !footer.isProgressShowing() && autoLoad) {
                        footer.loadMore();
                    }
                }
            }
        }
    };

    /**
     * 获取最后一个可见项的位置，未知的LayoutManager返回-1
     */
    private int findLastVisiblePosition(RecyclerView.LayoutManager lm) {
        // For a staggered grid, the result is the largest last-visible position across all spans,
        // starting from 0. GridLayoutManager takes the LinearLayoutManager branch.
        int lastPosition = 0;
        if (lm instanceof LinearLayoutManager) {
            lastPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int[] lastPositions = sglm.findLastVisibleItemPositions(new int[sglm.getSpanCount()]);

            for (int pos : lastPositions) {
                lastPosition = Math.max(lastPosition, pos);
            }
        } else {
            // -1 never equals a footer position, which is at least 0, so auto-loading never starts
            // with other layout managers.
            lastPosition = -1;
        }
        return lastPosition;
    }

    private boolean isFooterPosition(int position) {
        return position == wrappedAdapter.getItemCount();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadingText(String text) {
        this.loadingText = text;
    }

    public void setLoadingBgRes(int resId) {
        loadingBgRes = resId;
    }
    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    /**
     * The footer is built lazily and only once, then reused for every later state change.
     */
    private void ensureFooter() {
        if (footer == null) {
            if (context == null) {
                context = AppContext.getContext();
            }
            footer = new LoadMoreFooter(context);
        }
    }

    /**
     * 设置是否加载更多
     *
     * @param loadingMore true 表示显示footer
     */
    public void setLoadingMore(boolean loadingMore) {
        // autoLoad follows loadingMore. Turning it on resets the footer to the idle text with the
        // progress bar hidden. Turning it off removes the footer row.
        this.loadingMore = loadingMore;
        notifyDataSetChanged();
        autoLoad = this.loadingMore;
        if (this.loadingMore) {
            ensureFooter();
            footer.showIdle();
        }
    }

    /**
     * 显示footerMsg不加载更多
     */
    public void showFooterMessageAndStop(String message) {
        // The footer stays visible with the message, but scrolling to it will not start a load.
        loadingMore = true;
        autoLoad = false;
        ensureFooter();
        footer.showMessage(message);
        notifyDataSetChanged();
    }

    /**
     * 显示footerMsg
     */
    public void showFooterMessage(String message) {
        loadingMore = true;
        ensureFooter();
        footer.showMessage(message);
        // Auto-loading starts again only after the last visible position changes. If the footer is
        // already the last visible item, another scroll is needed to trigger it.
        autoLoad = true;
        notifyDataSetChanged();
    }

    private boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * An inner class, so it reads the outer adapter's listener and style fields.
     */
    private class LoadMoreFooter extends FrameLayout {
        private TextView textView;
        private ProgressBar progressBar;
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        };

        public LoadMoreFooter(@NonNull Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            // Full width and content height, so the footer fills the row in linear lists.
            this.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

            LayoutInflater.from(context).inflate(R.layout.layout_ptl_footer, this, true);
            textView = (TextView) findViewById(R.id.tv_load);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);
            textView.setOnClickListener(clickListener);
            if (textColorRes != 0){
                textView.setTextColor(SkinManager.getInstance().getColor(textColorRes));
            }
            if (textSize != 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }

        /**
         * Without a listener, nothing happens: the progress bar is not shown and the footer keeps
         * its current state.
         */
        public void loadMore() {
            if (loadMoreListener != null) {
                showProgress();
                loadMoreListener.onLoadMore();
            }
        }

        private void showProgress() {
            textView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        }

        public void showMessage(String message) {
            textView.setText(message);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        private boolean isProgressShowing() {
            // showIdle hides the bar with INVISIBLE and showMessage with GONE, so only
            // showProgress makes this true.
            return progressBar.getVisibility() == VISIBLE;
        }

        public void showIdle() {
            if(loadingBgRes != 0) {
                setBackgroundResource(SkinManager.getInstance().getId(loadingBgRes));
            }
            textView.setText(loadingText);
            textView.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }
}
