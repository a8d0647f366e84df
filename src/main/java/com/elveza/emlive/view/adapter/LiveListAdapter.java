/*
 * Lays out a RecyclerView as an optional header, then either the records or, when there are none,
 * the empty view, then one footer row under a non-empty list. The footer is the set footer view if
 * there is one; otherwise it is the loading view, once load-more is open and a full page is shown.
 * Binding that loading row asks the load-more listener for the next page, and
 * notifyDataChangedAfterLoadMore appends the page and lets the loading row ask again. Rows other
 * than records sit in FrameLayout holders whose child is swapped at bind time, and they span the
 * full width of a grid.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.view.activity.VodPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a live list page (type: the page's kind) under an optional header and over an
 * optional footer; an empty list shows the empty view instead. A row shows the record's title,
 * anchor and viewers; a tap plays the record in VodPlayerActivity.
 */
public class LiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types; only TYPE_ITEM inflates layoutId, and the other three share the FrameLayout
     * holder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_EMPTY = 3;
    private static final int TYPE_ITEM = 4;

    private final Context context;
    private final int layoutId;
    private final int type;
    private List<RecordEntity> data;
    private View headerView;
    private boolean headerVisible;
    private View footerView;
    private View emptyView;
    private View loadingView;
    private com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener loadMoreListener;
    /**
     * -1 means load-more was never opened, so no loading row is shown.
     */
    private int pageSize = -1;
    private boolean nextLoadEnable;
    /**
     * True from the moment the loading row asks for a page until notifyDataChangedAfterLoadMore,
     * so binding the loading row again in between does not ask twice.
     */
    private boolean loadingMore;

    public LiveListAdapter(Context context, int layoutId, List<RecordEntity> data, int type) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list becomes an empty one; a given list is kept as it is, so pages appended later
        // also go into the caller's list.
        this.data = data == null ? new ArrayList<RecordEntity>() : data;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setData(List<RecordEntity> data) {
        this.data = data == null ? new ArrayList<RecordEntity>() : data;
        notifyDataSetChanged();
    }

    public List<RecordEntity> getData() {
        return data;
    }

    /** Asked for the next page when the loading row (shown under a full page, without a footer) is bound. */
    public void setOnLoadMoreListener(com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        this.nextLoadEnable = enable;
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /** Ends a load-more with its page (appended) and whether another page may follow. */
    public void notifyDataChangedAfterLoadMore(List<RecordEntity> page, boolean isNextLoad) {
        data.addAll(page);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        this.nextLoadEnable = isNextLoad;
        // Clearing the flag lets the next bind of the loading row ask for another page.
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    private View currentFooter() {
        // The loading view stands in only when every load-more part is set and the list holds at
        // least a page: with pageSize 20, 20 rows show it and 19 do not. A set footer view always
        // wins over it.
        boolean loadMore = nextLoadEnable && loadMoreListener != null && loadingView != null && pageSize != -1
                && data.size() >= pageSize;
        return footerView != null ? footerView : loadMore ? loadingView : null;
    }

    public int getHeaderViewCount() {
        return headerView != null && headerVisible ? 1 : 0;
    }

    public int getFooterViewCount() {
        // No footer under an empty list, so an empty page shows only the header and the empty
        // view.
        return currentFooter() != null && !data.isEmpty() ? 1 : 0;
    }

    private int getEmptyViewCount() {
        return emptyView != null && data.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: a visible header, 3 records and a footer view give 1 + 3 + 0 + 1 = 5 rows, with
        // the header at 0, records at 1 to 3 and the footer at 4. No records with an empty view
        // give 1 + 0 + 1 + 0 = 2.
        return getHeaderViewCount() + data.size() + getEmptyViewCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderViewCount()) {
            return TYPE_HEADER;
        }
        // From here on, position 0 is the first record.
        position -= getHeaderViewCount();
        if (data.isEmpty()) {
            // With no records, the row right after the header is the empty view.
            return getEmptyViewCount() == 1 && position == 0 ? TYPE_EMPTY : TYPE_FOOTER;
        }
        return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        } else {
            // A holder of its own for the header, footer or empty view, which can be swapped later.
            view = new FrameLayout(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType != TYPE_ITEM) {
            // The header, empty view or footer is looked up anew at each bind, so a view swapped
            // in by a setter shows on the next bind.
            View content = viewType == TYPE_HEADER ? headerView : viewType == TYPE_EMPTY ? emptyView : currentFooter();
            // Binding the loading row is what triggers load-more; loadingMore keeps it to one
            // request per page.
            if (content != null && content == loadingView && !loadingMore) {
                loadingMore = true;
                loadMoreListener.onLoadMoreRequested();
            }
            FrameLayout frame = (FrameLayout) holder.itemView;
            // A view can have only one parent, so it is taken out of any other holder before it
            // goes into this frame; if it is already here, nothing changes.
            if (content != null && content.getParent() != frame) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                frame.removeAllViews();
                frame.addView(content);
            }
            return;
        }
        // Records start after the header row, if one is shown.
        final RecordEntity record = data.get(position - getHeaderViewCount());
        // A null or empty share title falls back to "#" and the record id, so id 42 shows "#42".
        String title = record.getShareTitle();
        ((TextView) holder.itemView.findViewById(R.id.live_item_title))
                .setText(title == null || title.isEmpty() ? "#" + record.getId() : title);
        ((TextView) holder.itemView.findViewById(R.id.live_item_anchor))
                .setText(record.getAnchor() == null ? "" : record.getAnchor().getNickname());
        ((TextView) holder.itemView.findViewById(R.id.live_item_viewers)).setText(record.getViewerCount() + "人看过");
        // The click uses the record captured at this bind and passes it to VodPlayerActivity under
        // the "extra_record_item" key.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), VodPlayerActivity.class);
                intent.putExtra("extra_record_item", record);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Records take one span; header, footer and empty rows take the whole width of
                    // a grid row.
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
