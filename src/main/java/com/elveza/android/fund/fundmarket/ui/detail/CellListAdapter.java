/*
 * Renders a list of title/detail cells in a RecyclerView so they look like one rounded card.
 * bindCell gives position 0 a top margin and the top background, gives the last position the
 * bottom background, and gives every row between a grey clickable background. It also hides the
 * divider under the last row. setItems stores the caller's list as is and triggers no notify call,
 * so nothing is redrawn until the caller notifies the adapter. A null list counts as empty.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import java.util.ArrayList;
import java.util.List;

public class CellListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CellItem> items = new ArrayList<>();

    public CellListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy. Passing null makes getItemCount
     * report 0.
     */
    public void setItems(List<CellItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCellHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((CellViewHolder) holder, position);
    }


    public CellViewHolder createCellHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_item_cell, parent, false);
        return new CellViewHolder(view);
    }

    public void bindCell(CellViewHolder holder, int position) {
        // The first cell gets a top margin and rounded top background, the last one a rounded bottom background
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The margin is reset to 0 for every other position because holders are recycled.
        // Otherwise a holder that once showed row 0 would keep its margin at a later row.
        layoutParams.topMargin = position == 0 ? context.getResources().getDimensionPixelSize(R.dimen.dip_15) : 0;
        holder.itemView.setLayoutParams(layoutParams);
        // Position 0 is tested first, so a single-item list gets only the top background and never
        // the bottom one.
        holder.itemView.setBackgroundResource(
                position == 0 ? R.drawable.bg_cell_top :
                        position == getItemCount() - 1 ? R.drawable.bg_cell_bottom : R.drawable.bg_item_click_grey
        );
        CellItem cellItem = items.get(position);
        holder.titleView.setText(cellItem.title);
        holder.detailView.setText(cellItem.detail);
        holder.itemView.setOnClickListener(cellItem.clickListener);
        // With 3 items, rows 0 and 1 show their divider and row 2 hides it (2 >= 3 - 1). With one
        // item, its only row hides it.
        holder.dividerView.setVisibility(position >= getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind happens and items.get is never reached.
        return items == null ? 0 : items.size();
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailView;
        View dividerView;

        CellViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.f_item_cell_title);
            detailView = (TextView) itemView.findViewById(R.id.f_item_cell_detail);
            dividerView = itemView.findViewById(R.id.f_item_cell_divider);
        }
    }

    public static class CellItem {
        public String title;
        public String detail;
        /**
         * Set as the row's click listener as is; a null value leaves the row with no click
         * handler.
         */
        View.OnClickListener clickListener;

        public CellItem(String title, String detail, View.OnClickListener clickListener) {
            this.title = title;
            this.detail = detail;
            this.clickListener = clickListener;
        }
    }
}
