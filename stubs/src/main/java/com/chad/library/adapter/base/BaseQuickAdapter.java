// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library), which no
// registry serves: a RecyclerView adapter over a list, one layout per row, rows bound in convert.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    /** Row types of the extra rows; data rows are type 0. */
    protected static final int HEADER_VIEW = 0x00000111;
    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int FOOTER_VIEW = 0x00000333;
    protected static final int EMPTY_VIEW = 0x00000555;

    /** Asked for the next page when the loading row at the end of a full page is bound. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private RequestLoadMoreListener loadMoreListener;
    private boolean nextLoadEnable;
    private boolean loadingMore;
    private int pageSize = -1;
    private View loadingView;
    private View footerView;
    private View headerView;
    private View emptyView;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this(layoutResId, data);
        this.mContext = context;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Turns the loading row on or off; it shows once the list holds at least pageSize rows. */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        this.nextLoadEnable = enable;
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Shown (as the only row) while there are no data rows. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** One footer row after the data rows. */
    public void addFooterView(View footer) {
        this.footerView = footer;
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        this.footerView = null;
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return footerView == null ? 0 : 1;
    }

    /** Ends a load-more with its page (appended) and whether another page may follow. */
    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        mData.addAll(data);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        this.nextLoadEnable = isNextLoad;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    private boolean isLoadMore() {
        return nextLoadEnable && loadMoreListener != null && pageSize != -1 && mData.size() >= pageSize;
    }

    private int getEmptyViewCount() {
        return emptyView != null && mData.isEmpty() ? 1 : 0;
    }

    protected abstract void convert(K helper, T item);

    /** One header row before the data rows (and the empty view). */
    public void addHeaderView(View header) {
        this.headerView = header;
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerView == null ? 0 : 1;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** New data rows; with a load-more listener, loading is on again and the footer goes. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            nextLoadEnable = true;
            footerView = null;
        }
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** Data rows appended after the ones shown. */
    public void addData(List<T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + getEmptyViewCount() + mData.size() + getFooterLayoutCount() + (isLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        position -= getHeaderLayoutCount();
        int empty = getEmptyViewCount();
        if (position < empty) {
            return EMPTY_VIEW;
        }
        int dataEnd = empty + mData.size();
        if (position < dataEnd) {
            return getDefItemViewType(position - empty);
        }
        if (position == dataEnd && footerView != null) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            view = detached(headerView);
        } else if (viewType == EMPTY_VIEW) {
            view = detached(emptyView);
        } else if (viewType == FOOTER_VIEW) {
            view = detached(footerView);
        } else if (viewType == LOADING_VIEW) {
            view = loadingView != null ? detached(loadingView) : new View(mContext);
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            if (!loadingMore && isLoadMore()) {
                loadingMore = true;
                loadMoreListener.onLoadMoreRequested();
            }
        } else if (type != EMPTY_VIEW && type != FOOTER_VIEW && type != HEADER_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount() - getEmptyViewCount()));
        }
    }
}
