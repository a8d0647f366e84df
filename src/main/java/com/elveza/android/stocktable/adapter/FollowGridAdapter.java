/*
 * Shows the followed categories as text cells followed by one extra "+" cell, so the count is one
 * more than the list and an empty or null list still yields a single "+" cell. getItem returns
 * null for that last position, which tells it apart from a category. getCategory expects a
 * position below the category count.
 */
package com.elveza.android.stocktable.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the followed categories on the market's category page; its last cell is the entry that
 * edits them.
 */
public class FollowGridAdapter extends BaseAdapter {

    private List<StockCategory> categories;

    /** @param categories the followed categories; null when none are stored */
    public FollowGridAdapter(List<StockCategory> categories) {
        setData(categories);
    }

    public void setData(List<StockCategory> categories) {
        // The given list is kept, not copied, and null becomes empty; the caller notifies the
        // adapter.
        this.categories = categories != null ? categories : new ArrayList<StockCategory>();
    }

    public StockCategory getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With three categories, positions 0 to 2 return them and position 3, the "+" cell,
        // returns null.
        return position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            // The 40 dp height and centring are set only when the cell is created.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(40.0F)));
        }
        // The text is set on every bind because a recycled cell may have been the "+" cell.
        cell.setText(position < categories.size() ? categories.get(position).getName() : "+");
        return cell;
    }
}
