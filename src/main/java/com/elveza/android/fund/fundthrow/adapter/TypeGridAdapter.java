/*
 * Shows string labels, by default the ten FUND_TYPES, as grid cells and marks at most one cell as
 * selected through the view's selected state. The selection is only an index held here; a change
 * is drawn when the grid next binds its cells.
 */
package com.elveza.android.fund.fundthrow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundthrow.R;

public class TypeGridAdapter extends BaseAdapter {
    public static String[] FUND_TYPES = new String[] { "债券", "货币", "指数", "保本", "QDII", "联接", "LOF", "理财", "分级", "ETF" };

    /**
     * -1 matches no cell. setSelectedPosition does not redraw on its own; the grid updates when
     * its views are next bound.
     */
    private int selectedPosition = -1;// 选中的位置
    public String[] items;
    private Context context;

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public TypeGridAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        // A null label array yields an empty grid instead of an exception.
        return items == null ? 0 : items.length;
    }

    public Object getItem(int position) {
        return items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.s_item_fund_type_grid, null);
            holder.nameView = (TextView) v.findViewById(R.id.item_name);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (GridViewHolder) v.getTag();
        }
        holder.nameView.setText(items[position]);

        // Both branches set the state, so a recycled cell does not keep an earlier highlight.
        if (position == selectedPosition) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        return v;
    }
    
    private class GridViewHolder {
        TextView nameView;
    }
}
