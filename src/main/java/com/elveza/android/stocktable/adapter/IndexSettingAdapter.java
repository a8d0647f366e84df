/*
 * Holds the index list for a grid and draws each name in the selected or normal colour from that
 * index's own selected flag. updateSelection flips the flags in place on the same IndexInfo
 * objects that getData returns, then redraws the grid. setData keeps the given list itself, treats
 * null as empty, and redraws.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.selfstock.bean.IndexInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the indexes that the self-stock page can show; an index shown in one of the two blocks
 * is drawn as selected.
 */
public class IndexSettingAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IndexInfo> data = new ArrayList<IndexInfo>();

    public IndexSettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<IndexInfo> list) {
        data = list != null ? list : new ArrayList<IndexInfo>();
        notifyDataSetChanged();
    }

    public List<IndexInfo> getData() {
        return data;
    }

    /** The index at a grid position, or null outside the grid. */
    public IndexInfo getIndex(int position) {
        // The bounds check lets getItem return null for an out-of-range position instead of
        // throwing.
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /** Marks the index with selectedCode as selected and the one with deselectedCode as not. */
    public void updateSelection(String selectedCode, String deselectedCode) {
        for (IndexInfo info : data) {
            // Indexes without a code are skipped, so equals is never called on null and they keep
            // their flag.
            if (info.getCode() == null) {
                continue;
            }
            // The selected branch is tested first: if both codes are the same, the index ends up
            // selected. Indexes matching neither code keep their flag.
            if (info.getCode().equals(selectedCode)) {
                info.setSelected(true);
            } else if (info.getCode().equals(deselectedCode)) {
                info.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_index_setting, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.index_name_tv);
        IndexInfo info = data.get(position);
        nameTv.setText(info.getName());
        // Both the view's selected state and its text colour follow the flag on every bind, so a
        // recycled cell never keeps another index's look.
        nameTv.setSelected(info.isSelected());
        nameTv.setTextColor(ColorUtil.getColor(info.isSelected() ? R.color.index_setting_selected_text : R.color.tableview_name_color));
        return convertView;
    }
}
