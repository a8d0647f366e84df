package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.porfolio.app.activity.PortfolioEditActivity;

import java.util.List;

/**
 * The cells of the tab grid, one tab name a cell. In delete mode (PortfolioEditActivity.editMode)
 * the tabs that can be removed (after the five fixed ones, not the empty last slot) carry a
 * remove mark.
 */
public class ColumnAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;

    public ColumnAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names == null ? 0 : names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 16, 8, 16);
        String name = getItem(position);
        boolean removable = position >= 5 && position < getCount() - 1;
        cell.setText(PortfolioEditActivity.editMode && removable ? name + " ×" : name);
        return cell;
    }
}
