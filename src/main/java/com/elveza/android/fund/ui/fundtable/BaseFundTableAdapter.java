/*
 * Turns a list of fund rows into a RecyclerView table, with a single load-more footer after the
 * data rows. Each data row has a left part and a right part, and subclasses build and fill both.
 * The adapter sets the right part of every bound row to one shared horizontal offset, so all rows
 * scroll together. The footer is one shared RelativeLayout that holds at most one view at a time:
 * the loading view, the retry view or the header view. A scroll listener asks for more data when
 * the last position comes into view. It is added only in onAttachedToRecyclerView, so
 * setLoadMoreListener and setShowFooter must be called before the adapter is attached.
 */
package com.elveza.android.fund.ui.fundtable;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.ui.header.HeaderSectionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 基金类型数据表格Adapter
 */
public abstract class BaseFundTableAdapter extends RecyclerView.Adapter implements HeaderSectionProvider<RecyclerView.ViewHolder> {

    /**
     * Both view types are large constants, which keeps them apart from view types a subclass may
     * add; isScrollableType compares against TYPE_FOOTER.
     */
    public static final int TYPE_ITEM = 100001;
    public static final int TYPE_FOOTER = 100002;
    /**
     * 数据
     */
    protected List<FundBaseBean> data;


    /**
     * 上下文引用
     */
    protected android.content.Context context;
    protected LayoutInflater inflater;
    protected int columnCount;
    protected int rowCount;
    private RelativeLayout footerContainer;
    private View retryView;
    private View loadingView;
    private View headerView;

    /**
     * Loading view is shown
     * If has more data
     */
    private boolean showFooter = true;
    /**
     * If has more data to load:
     * automatic loading more data while scrolling happened.
     */
    private boolean autoLoadPending = true;
    private LoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    /**
     * Horizontal offset in pixels that bindItemViewHolder applies to every row's right view, so a
     * recycled row lines up with the rows already on screen.
     */
    private int scrollOffset;

    public BaseFundTableAdapter(android.content.Context context, List<FundBaseBean> data, int columnCount, int rowCount) {
        this.context = context;
        this.columnCount = columnCount;//列
        this.rowCount = rowCount;//行
        this.inflater = (LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        setData(data);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setData(List<FundBaseBean> data) {
        // A null list becomes an empty list, so data is never null; other methods call data.size()
        // and data.get() without a null check.
        this.data = data == null ? new ArrayList<FundBaseBean>() : data;
        notifyDataSetChanged();
    }

    /**
     * For batching updates: the caller must notify the adapter itself before the next layout pass,
     * or the item count and the rows can disagree.
     */
    public void setDataWithoutNotify(List<FundBaseBean> data) {
        this.data = data == null ? new ArrayList<FundBaseBean>() : data;
    }

    /**
     * Only the flag changes and no notification is sent. Since getItemCount and isFooterPosition
     * read this flag, the caller must refresh the list for the footer to appear or go away.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public String getItemIndex(int position) {
        // Footer positions and any other out-of-range positions return null, so the header
        // provider gets no section key for them.
        if (position >= 0 && position < data.size()) {
            return data.get(position).getIndex();
        } else {
            return null;
        }

    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_view_header, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Any failure while binding, such as a bad position or an item view that is not a
        // TextView, is swallowed, and the header keeps its old text.
        try {
            TextView textView = (TextView) viewholder.itemView;
            final String text = String.valueOf(data.get(position).getIndex());
            textView.setText(text);
            textView.invalidate();
        } catch (Exception e) {
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder passes through this cast, so any view type a subclass adds must still
        // create an ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        ItemViewHolder itemViewHolder = null;
        switch (viewType) {
            case TYPE_ITEM: {
                // Uses the adapter's own context, not the parent's. The first ItemViewHolder
                // constructor then asks the subclass for a new left and right view for each
                // holder.
                final View root = LayoutInflater.from(context).inflate(R.layout.item_base_layout_tableview,
                        parent, false);
                itemViewHolder = new ItemViewHolder(parent, root);
                break;
            }
            case TYPE_FOOTER:
                // The footer holder wraps the single shared container, the same one that
                // showFooterView fills. That is why loading, retry and header views keep showing
                // after the holder is recycled.
                if (footerContainer == null) {
                    footerContainer = new RelativeLayout(context);
                }
                itemViewHolder = new ItemViewHolder(footerContainer);
                break;
        }
        // Any view type other than the two constants falls back to a normal data row.
        if (itemViewHolder == null) {
            itemViewHolder = new ItemViewHolder(parent, LayoutInflater.from(context).inflate(
                    R.layout.item_base_layout_tableview, parent, false));
        }

        return itemViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        applyFullSpan(itemViewHolder);
    }

    /**
     * Lets the footer span the full width in a staggered grid
     */
    public void applyFullSpan(ItemViewHolder itemViewHolder) {
        // Calls the framework's attach callback here rather than in onViewAttachedToWindow, so
        // callers of this method get the default attach handling as well.
        super.onViewAttachedToWindow(itemViewHolder);
        if (isFooterPosition(itemViewHolder.getLayoutPosition())) {
            final ViewGroup.LayoutParams lp = itemViewHolder.itemView.getLayoutParams();

            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams sgLp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sgLp.setFullSpan(true);
            }
        }

    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a grid, the footer takes every span, so it fills the whole row. For
                    // example, with 3 spans the footer returns 3 and each data cell returns 1.
                    if (isFooterPosition(position)) return gridLayoutManager.getSpanCount();
                    return 1;
                }
            });
        }
        attachLoadMoreListener(recyclerView, layoutManager);
    }

    public void setHeaderView(View header){

        this.headerView = header;
        // The header is shown in the footer container, so it replaces whatever loading or retry
        // view was there.
        this.showFooterView(this.headerView);
    }

    public void setRetryView(View retry) {
        // A null view is ignored, and the current footer content and listeners stay as they were.
        if (retry == null) return;
        this.retryView = retry;
        this.showFooterView(retryView);
        this.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click shows the loading view again before it calls the listener with isRetry
                // true. Because the loading view is back in the footer, later scrolls can trigger
                // loads through triggerLoadMore.
                showFooterView(loadingView);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore(true);
                }
            }
        });
    }

    /***
     * 查找最后一个可视的item
     *
     * @param layoutManager
     */
    private int findLastVisiblePosition(final RecyclerView.LayoutManager layoutManager) {
        int po = -1;

        // GridLayoutManager extends LinearLayoutManager, so grids are handled by this branch. Any
        // other layout manager gives -1, which never equals getItemCount().
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            po = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            po = findMax(staggeredGridLayoutManager.findLastVisibleItemPositions(null));
        }
        return po;
    }

    /**
     * Attach a {@link android.support.v7.widget.RecyclerView.OnScrollListener}
     * that triggers loading more data when the last item becomes visible.
     */
    private void attachLoadMoreListener(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        // Without a footer or a listener, no scroll listener is added at all. Setting either one
        // after attachment has no effect until the adapter is attached again.
        if (!showFooter || null == loadMoreListener) return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The last visible position is compared with getItemCount(), which counts the
                // footer. For example, 20 rows plus the footer give a count of 21, and a load
                // starts when position 20 is visible.
                if (autoLoadPending && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    triggerLoadMore();
                } else if (autoLoadPending) {
                    // The first scroll event that does not reach the end clears autoLoadPending.
                    // Nothing shown here sets it back to true, so from then on loads start only
                    // from the idle-state check below.
                    autoLoadPending = false;
                }
            }

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After autoloading has ended, a load is requested only when scrolling stops with
                // the end in view, which avoids repeated requests during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !autoLoadPending
                        && findLastVisiblePosition(layoutManager) + 1 == getItemCount()) {
                    triggerLoadMore();
                }
            }
        });

    }

    private void triggerLoadMore() {
        // A load is requested only while the loading view is the footer's content. While the retry
        // or header view is shown, reaching the end does not call the listener.
        if (footerContainer != null && footerContainer.getChildAt(0) == loadingView) {
            if (null != loadMoreListener) {
                loadMoreListener.onLoadMore(false);
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void bindItemViewHolder(ItemViewHolder itemViewHolder, int position) {
        try {
            // Footer holders have no left or right views, so they skip binding and the offset
            // sync.
            if (isScrollableType(itemViewHolder.getItemViewType())) {
                bindItem(itemViewHolder.leftView, itemViewHolder.rightView, itemViewHolder.coverView, position);
                /*为了保证滑动的一致性，每次bind同步偏移*/
                final int currentScrollOffset = itemViewHolder.rightView.getScrollX();
                // scrollTo runs only when the offset differs, so a row that is already aligned is
                // left alone.
                if (scrollOffset != currentScrollOffset) {
                    itemViewHolder.rightView.scrollTo(scrollOffset, 0);
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + getFooterCount();
    }

    public int getFooterCount() {
        // The footer is counted only when rows exist. An empty list therefore shows no footer and
        // has an item count of 0.
        return showFooter && !data.isEmpty() ? 1 : 0;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        showFooterView(this.loadingView);
    }

    private void showFooterView(View v) {
        if (null == v) return;
        // The container may not exist yet if no footer holder has been created, so it is created
        // here lazily.
        if (footerContainer == null) {
            footerContainer = new RelativeLayout(context);
        }
        // Clearing first keeps the container at a single child, which triggerLoadMore relies on
        // when it checks getChildAt(0).
        clearFooter();
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerContainer.addView(v, lp);
    }

    /**
     * remove all views from the footer container
     */
    private void clearFooter() {
        footerContainer.removeAllViews();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private boolean isFooterPosition(int position) {
        // With the footer on, only the last position counts as the footer. For example, with 5
        // rows and a count of 6, only position 5 matches.
        return showFooter && position >= getItemCount() - 1;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }


    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * Get the biggest value from an array
     */
    public static int findMax(int[] into) {
        // Starts from the first element, so the array must not be empty. For example, column
        // positions {7, 9, 8} give 9.
        int maxIndex = into[0];
        for (int i : into) {
            if (i > maxIndex) maxIndex = i;
        }
        return maxIndex;
    }

    public abstract View createLeftView(ViewGroup parent);

    public abstract void bindItem(View leftView, View rightView, View coverView, int position);

    public abstract View createRightView(ViewGroup parent);

    protected boolean isScrollableType(int itemViewType) {
        // Subclasses can override this to keep other view types out of the left/right binding and
        // the scroll sync.
        return itemViewType != TYPE_FOOTER;
    }

    /**
     * Row holder: data rows carry subclass-built left and right views placed in content_layout,
     * while the footer holder carries only the container.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View leftView;
        View rightView;
        View coverView;
        View rootView;

        public ItemViewHolder(ViewGroup parent, View itemView) {
            super(itemView);
            leftView = createLeftView(parent);
            rightView = createRightView(parent);

            ((LinearLayout) itemView.findViewById(R.id.content_layout)).addView(leftView);
            ((LinearLayout) itemView.findViewById(R.id.content_layout)).addView(rightView);
            coverView = itemView.findViewById(R.id.cover_view);


            itemView.setOnClickListener(this);
        }

        /**
         * Footer constructor: no click listener is set, and leftView, rightView and coverView stay
         * null.
         */
        public ItemViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        @Override
        public void onClick(View v) {
            // Reports the adapter position at the time of the click. This can be NO_POSITION while
            // the list is being updated, and the listener has to handle that.
            if (itemClickListener != null)
                itemClickListener.onItemClick(getAdapterPosition());
        }

    }

    /**
     * 装载TextView的数据结构
     */
    public class FundTextPair {
        /**
         * Holds a pair of text views, one for the left side and one for the right side.
         */
        public FundAdapterTextView leftText;
        public FundAdapterTextView rightText;
    }

    /**
     * Holds the views of one row for a subclass to fill: title, values, icons, cover and content
     * layout.
     */
    public class RowViews {
        public View rootView;/**总的布局View**/
        public FundTextPair[] textPairs;

        public TextView titleView;
        public TextView valueView;

        public TextView subValueView;
        public LinearLayout bottomLayout;

        public ImageView iconLeft, iconRight;
        public View coverView;
        public LinearLayout contentLayout;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
