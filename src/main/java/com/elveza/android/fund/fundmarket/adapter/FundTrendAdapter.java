/*
 * Backs a list of trend rows held as string arrays. setData replaces the held rows with the given
 * list and redraws, and getView fills up to four text views of a reused row from the array's
 * fields in order.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the net-value trend list (FundDetailTrendListActivity): each row is {date, unit net
 * value, accumulated net value, daily growth %}; with 3 columns the fourth field is not shown.
 * A growth rate above zero is red, below zero green.
 */
public class FundTrendAdapter extends BaseAdapter {

    private final Context context;
    private final int column;
    private final List<String[]> rows = new ArrayList<String[]>();

    public FundTrendAdapter(Context context, int column) {
        this.context = context;
        this.column = column;
    }

    public void setData(List<String[]> data) {
        // Clearing first means a null list leaves the adapter empty rather than keeping the old
        // rows.
        rows.clear();
        if (data != null) {
            rows.addAll(data);
        }
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_trend_list, parent, false);
        }
        String[] row = rows.get(position);
        int[] ids = {R.id.text0, R.id.text1, R.id.text2, R.id.text3};
        for (int i = 0; i < ids.length; i++) {
            TextView text = (TextView) convertView.findViewById(ids[i]);
            // Views at or past the column count are hidden; a column count of 0 hides all four,
            // and any count above 4 shows all four.
            if (i >= column) {
                text.setVisibility(View.GONE);
                continue;
            }
            text.setVisibility(View.VISIBLE);
            // A row with fewer fields than shown columns gets empty text instead of an index
            // error.
            String value = i < row.length ? row[i] : "";
            if (i == 3) {
                // Text that does not parse counts as 0 and stays dark grey; "1.25" is red and
                // shows "1.25%", "-0.4" is green, and an empty field shows just "%".
                double growth = parse(value);
                text.setTextColor(growth > 0 ? 0xFFE53935 : growth < 0 ? 0xFF2E9E48 : 0xFF333333);
                value = value + "%";
            }
            text.setText(value);
        }
        return convertView;
    }

    /**
     * Catching every exception makes any unparseable value, null included, read as 0.
     */
    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
