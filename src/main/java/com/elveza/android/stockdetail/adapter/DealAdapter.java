/*
 * Shows each deal as a row of five equal-width TextViews, filled left to right with time, volume,
 * amount, price and a trend arrow. Rows are built once and refilled on reuse. Volume and amount
 * take their colors from the item, and one adapter-wide flag hides the arrow column in every row.
 */
package com.elveza.android.stockdetail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The money-flow page's latest deals: a row of time, price, amount, volume and, when shown, the
 * direction of the price against the deal before (↑, ↓).
 */
public class DealAdapter extends BaseAdapter {

    public static class DealItem {
        private String time;
        private String volume;
        /**
         * Passed straight to setTextColor, so these are packed ARGB ints. The default 0 is fully
         * transparent.
         */
        private int volumeColor;
        private String amount;
        private int amountColor;
        private String price;
        /**
         * Only the sign matters: positive shows ↑, negative shows ↓, and zero leaves the cell
         * empty.
         */
        private int trend;

        public void setTime(String time) {
            this.time = time;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public void setVolumeColor(int volumeColor) {
            this.volumeColor = volumeColor;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAmountColor(int amountColor) {
            this.amountColor = amountColor;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTrend(int trend) {
            this.trend = trend;
        }
    }

    private List<DealItem> items = new ArrayList<>();
    /**
     * True by default. A change shows in a row only when that row is next bound in getView.
     */
    private boolean directionVisible = true;

    public void setItems(List<DealItem> items) {
        // A null list becomes an empty one. A non-null list is kept as given.
        this.items = items == null ? new ArrayList<DealItem>() : items;
    }

    public void setDirectionVisible(boolean directionVisible) {
        this.directionVisible = directionVisible;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DealItem getItem(int position) {
        // Unlike BkAdapter, this throws for a position outside the list.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled LinearLayout must be one of the rows built below, since the casts to TextView
        // at children 0 to 4 depend on it.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(parent.getContext());
            for (int i = 0; i < 5; i++) {
                // Width 0 with weight 1 gives every column an equal share of the row, whatever its
                // text.
                row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        DealItem item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.time);
        TextView volume = (TextView) row.getChildAt(1);
        volume.setText(item.volume);
        volume.setTextColor(item.volumeColor);
        TextView amount = (TextView) row.getChildAt(2);
        amount.setText(item.amount);
        amount.setTextColor(item.amountColor);
        ((TextView) row.getChildAt(3)).setText(item.price);
        TextView trend = (TextView) row.getChildAt(4);
        // GONE rather than INVISIBLE, so a hidden arrow gives up its weight and the other four
        // columns each take a quarter of the row.
        trend.setVisibility(directionVisible ? View.VISIBLE : View.GONE);
        trend.setText(item.trend > 0 ? "↑" : item.trend < 0 ? "↓" : "");
        return row;
    }
}
