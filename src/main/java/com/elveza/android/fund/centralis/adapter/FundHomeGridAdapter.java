/*
 * Binds a list of FundNewSudokuBean entries to grid cells. Each cell shows the entry's title and
 * icon and keeps the entry as its view tag. Recycled cells are reused and fully rebound.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.centralis.R;

import java.util.ArrayList;

/**
 * The cells of the fund home grid (FundHome9GridActivity): each shows its entry's icon and title,
 * and carries the entry as its tag.
 */
public class FundHomeGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Raw list: every element must be a FundNewSudokuBean, or getView throws ClassCastException.
     */
    private final ArrayList items;

    public FundHomeGridAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid never calls getItem or getView for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_home_9grid, parent, false);
        }
        FundNewSudokuBean item = (FundNewSudokuBean) items.get(position);
        ((TextView) convertView.findViewById(R.id.f_home_grid_title)).setText(item.getTitle());
        ImageView icon = (ImageView) convertView.findViewById(R.id.f_home_grid_icon);
        // A zero resource id means no icon. Clearing the drawable keeps a recycled cell from
        // showing the previous entry's icon.
        if (item.getFrontImgId() != 0) {
            icon.setImageResource(item.getFrontImgId());
        } else {
            icon.setImageDrawable(null);
        }
        // Set on every bind, so a recycled cell's tag always matches its current entry.
        convertView.setTag(item);
        return convertView;
    }
}
