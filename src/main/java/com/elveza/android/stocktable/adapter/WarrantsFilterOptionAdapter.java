/*
 * Lists the options of one filter tab as plain centred text lines built in code. The screen sets
 * the list, the selected position and a click listener. Each bind colours and marks the selected
 * line and reports clicks by the holder's current position. None of the setters refreshes the
 * view.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.OnItemClickListener;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/** The options of a warrant filter tab, one line each; the selected one is marked selected. */
public class WarrantsFilterOptionAdapter extends RecyclerView.Adapter<WarrantsFilterOptionAdapter.Holder> {
    private List<WarrantsFilterTabItemData> dataList = new ArrayList<>();
    /**
     * Defaults to 0, so the first option shows as selected until it is set.
     */
    private int selectedPosition;
    private OnItemClickListener onItemClickListener;

    public void setDataList(List<WarrantsFilterTabItemData> dataList) {
        // Keeps the given list itself; null becomes an empty list so getItemCount never fails.
        this.dataList = dataList == null ? new ArrayList<WarrantsFilterTabItemData>() : dataList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Converts 44 dp to pixels for the line height; at a density of 2 that is 88 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                parent.getResources().getDisplayMetrics());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(dataList.get(position).getName());
        boolean selected = position == selectedPosition;
        // The selected state lets a state-based background show; the text colour is set apart from
        // it.
        text.setSelected(selected);
        text.setTextColor(ColorUtil.getColor(selected ? R.color.em_skin_color_28 : R.color.em_skin_color_12));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at click time, not the bound one, so clicks stay right after
                // items move. NO_POSITION while the item is being removed or laid out is dropped.
                int at = holder.getAdapterPosition();
                if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
