/*
 * Base for ListView adapters that show items from a List and color their text with two skin
 * colors. The colors are read once when the adapter is built. A null list counts as empty, and
 * each item's id is its position.
 */
package com.elveza.android.news.adapter;

import android.widget.BaseAdapter;

import com.elveza.android.news.R;

import java.util.List;

import skin.lib.SkinManager;

public abstract class ColoredListAdapter<T> extends BaseAdapter {
    protected List<T> items;
    protected int primaryTextColor;
    protected int secondaryTextColor;

    public ColoredListAdapter(List<T> items) {
        this.items = items;
        // The colors are read only here, so a later skin change does not affect adapters that
        // already exist.
        this.primaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_17);
        this.secondaryTextColor = SkinManager.getSkinResources().getColor(R.color.em_skin_color_13);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
