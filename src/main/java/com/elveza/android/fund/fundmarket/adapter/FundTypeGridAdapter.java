/*
 * Feeds a grid with one text cell per string in types and marks as selected only the cell whose
 * index equals selectedPosition.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

public class FundTypeGridAdapter extends BaseAdapter {
    private Context context;
    public String[] types;
    /**
     * -1 means no cell is selected; any index outside 0 to getCount()-1 has the same effect.
     */
    private int selectedPosition = -1;

    /**
     * Neither this nor setSelectedPosition redraws the grid; call notifyDataSetChanged after
     * changing the types or the selection.
     */
    public void setTypes(String[] types) {
        this.types = types;
    }

    /**
     * 设置选中项
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * 获取选中项
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 子类型列表
    public static String[] typeNames = { "债券", "货币", "指数", "保本", "QDII", "联接", "LOF", "理财", "分级",
            "ETF" };

    public FundTypeGridAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null array gives zero cells, so getItem and getView, which index types without a null
        // check, are not asked for rows.
        return types == null ? 0 : types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundTypeViewHolder holder;
        View resultView;
        if (convertView == null) {
            holder = new FundTypeViewHolder();
            resultView = LayoutInflater.from(context).inflate(
                    R.layout.s_item_fund_type_grid, null);
            holder.nameView = (TextView) resultView
                    .findViewById(R.id.item_name);
            resultView.setTag(holder);
        } else {
            holder = (FundTypeViewHolder) convertView.getTag();
            resultView = convertView;
        }

        holder.nameView.setText(types[position]);
        // Both branches set the state because a recycled cell may still carry the previous cell's
        // selection.
        if (position == selectedPosition) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }

        return resultView;
    }

    private class FundTypeViewHolder {
        TextView nameView;
    }
}
