/*
 * Fills a grid with one centered TextView per board: the name and change are stacked on two lines,
 * and the sign of the rank picks the color. Cells handed back by the grid are reused.
 */
package com.elveza.android.stockdetail.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The money-flow page's grid of the boards a stock belongs to: each cell the board's name over
 * its change, red when up, green when down.
 */
public class BkAdapter extends BaseAdapter {

    public static class BkItem {
        private String name;
        private String code;
        /**
         * Only the sign of rank reaches the view. It is read directly by getView, since it has no
         * getter.
         */
        private int rank;
        private String change;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setChange(String change) {
            this.change = change;
        }
    }

    private List<BkItem> items = new ArrayList<>();

    public void setItems(List<BkItem> items) {
        // A null list becomes an empty one, so getCount and getView never see null. A non-null
        // list is kept as given, not copied.
        this.items = items == null ? new ArrayList<BkItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BkItem getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is a TextView. Gravity is set again either way.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        BkItem item = items.get(position);
        view.setText(item.name + "\n" + item.change);
        // Example: rank 3 gives red (E5,39,35), rank -2 gives green (2E,9E,4F), and rank 0 gives
        // gray.
        view.setTextColor(item.rank > 0 ? Color.rgb(0xE5, 0x39, 0x35) : item.rank < 0 ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.GRAY);
        return view;
    }
}
