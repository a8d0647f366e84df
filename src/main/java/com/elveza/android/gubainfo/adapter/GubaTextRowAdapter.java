package com.elveza.android.gubainfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.gubalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of two lines (a title and a line under it) for the guba lists: posts, replies, users,
 * bars; each row keeps the id it stands for (a post id, a user id, a bar code).
 */
public class GubaTextRowAdapter extends BaseAdapter {

    private final Context context;
    private final List<String[]> rows = new ArrayList<String[]>();

    public GubaTextRowAdapter(Context context) {
        this.context = context;
    }

    /** Adds a row for the item id. */
    public void add(String id, String title, String sub) {
        rows.add(new String[]{id, title, sub});
    }

    public void clear() {
        rows.clear();
    }

    /** The id of the item the row stands for. */
    public String getId(int position) {
        return rows.get(position)[0];
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String[] getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gubainfo_item_text, parent, false);
        }
        String[] row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.guba_tv_row_title)).setText(row[1]);
        ((TextView) convertView.findViewById(R.id.guba_tv_row_sub)).setText(row[2] == null ? "" : row[2]);
        return convertView;
    }
}
