/*
 * Holds its own copy of the records, which setData, addData, remove and clear change. It shows the
 * records as rows, with one footer row after them when a footer view is set and the list is not
 * empty. A tap on a record row passes the row's current adapter position to the
 * ItemClickListener2.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the signed-in user's recorded lives (title, time, viewers) over an optional end
 * footer; a tap on a row tells the item listener its position.
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    /**
     * The adapter's own list; records passed in are copied into it, so later changes to the
     * caller's list do not show.
     */
    private final List<RecordEntity> data = new ArrayList<RecordEntity>();
    private ItemClickListener2 listener;
    private View footerView;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    public List<RecordEntity> getData() {
        return data;
    }

    /**
     * None of the data methods notify RecyclerView, so the caller has to call a notify method
     * after them for the rows to match the list.
     */
    public void setData(List<RecordEntity> records) {
        data.clear();
        data.addAll(records);
    }

    public void addData(List<RecordEntity> records) {
        data.addAll(records);
    }

    public void remove(int position) {
        data.remove(position);
    }

    public void clear() {
        data.clear();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public int getItemCount() {
        // Example: 5 records and a footer view give 6 rows, with the footer at position 5; no
        // records give 0 rows even with a footer.
        return data.size() + (footerView != null && !data.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the records is the footer, the only row that can follow them.
        return position < data.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Records use item_host_video; the footer gets an empty FrameLayout that takes the footer
        // view at bind time.
        View view = viewType == TYPE_ITEM
                ? LayoutInflater.from(context).inflate(R.layout.item_host_video, parent, false)
                : new FrameLayout(context);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The frame is emptied and the footer view taken out of any earlier holder before it
            // is added, since a view can have only one parent.
            frame.removeAllViews();
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            frame.addView(footerView);
            return;
        }
        RecordEntity record = data.get(position);
        String title = record.getShareTitle();
        ((TextView) holder.itemView.findViewById(R.id.tv_record_title))
                .setText(title == null || title.isEmpty() ? "#" + record.getId() : title);
        ((TextView) holder.itemView.findViewById(R.id.tv_record_time))
                .setText(record.getPublishTimeStamp() == null ? "" : record.getPublishTimeStamp());
        ((TextView) holder.itemView.findViewById(R.id.tv_record_viewers)).setText(record.getViewerCount() + "人看过");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows moves; the listener is
                    // null-checked because it may never be set.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
