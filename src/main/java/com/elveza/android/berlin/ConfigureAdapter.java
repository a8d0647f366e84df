/*
 * Feeds ConfigureActivity's list view: every call reads the activity's items field afresh instead
 * of keeping a copy, so a changed or replaced list shows at the next refresh, and each row shows
 * its item's title.
 */
package com.elveza.android.berlin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of ConfigureActivity: one line per item of the activity's list, showing the item's title
 * as it is at each refresh.
 */
public class ConfigureAdapter extends BaseAdapter {
    private final ConfigureActivity activity;

    public ConfigureAdapter(ConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public ConfigureItem getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            // New rows use the platform's one-line layout, whose root is a TextView; recycled rows
            // come from here too, which is why the cast above holds.
            row = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        row.setText(getItem(position).getTitle());
        return row;
    }
}
