/*
 * Shows a list of StockBar, one row each, and passes a tapped row's position to the listener set
 * by setItemClick. The list is held by reference, and setDataList swaps it without any redraw.
 * Each bind sets a fresh click listener that reads the row's position at tap time.
 */
package com.elveza.android.gubainfo.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.network.bean.StockBar;
import com.elveza.android.gubalib.R;

import java.util.List;

/**
 * Lists the stock bars a user follows: each row the bar's name, its code and its counts of posts and of fans. A click on a row is reported by its position through setItemClick.
 */
public class GubaInfoRecyclerViewAdapterForIndividual extends RecyclerView.Adapter<GubaInfoRecyclerViewAdapterForIndividual.ViewHolder> {
    /**
     * The list is shared with the caller, not copied, so a change the caller makes shows up at the
     * next bind.
     */
    private List<StockBar> dataList;
    private ItemClickListenerForRe mItemClick;

    public GubaInfoRecyclerViewAdapterForIndividual(Context context, List<StockBar> list) {
        this.dataList = list;
    }

    /** Takes the list to show; the caller notifies the change. */
    public void setDataList(List<StockBar> dataList) {
        this.dataList = dataList;
    }

    public void setItemClick(ItemClickListenerForRe itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no root, the row loses its layout's own params, so they are set here to
        // full width and wrapped height.
        View v = View.inflate(viewGroup.getContext(), R.layout.item_gubainfo_recyclerview_individual, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Positions run from 0 to getItemCount() - 1, which here is within the list.
        StockBar bar = dataList.get(i);
        viewHolder.name.setText(bar.getName());
        viewHolder.code.setText(bar.getCode());
        // A bar with 12 posts and 3 fans reads "帖子 12  粉丝 3", with two spaces before 粉丝.
        viewHolder.counts.setText("帖子 " + bar.getPostCount() + "  粉丝 " + bar.getFansCount());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and not taken from i, so a row that moved since
                // binding still reports where it is now. NO_POSITION, for a row being removed,
                // sends nothing.
                int position = viewHolder.getAdapterPosition();
                if (mItemClick != null && position != RecyclerView.NO_POSITION) {
                    mItemClick.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and then onBindViewHolder is never called.
        return dataList == null ? 0 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView code;
        public TextView counts;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_bar_name);
            code = (TextView) itemView.findViewById(R.id.tv_bar_code);
            counts = (TextView) itemView.findViewById(R.id.tv_bar_counts);
        }
    }
}
