/*
 * Binds a list of DealRecord objects to dealinfo_item rows, one row per record in list order. The
 * list is stored as given, not copied, so later changes to it show once the list view redraws. The
 * ListView argument is not kept.
 */
package com.elveza.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.monkeyflow.DealRecord;

import java.util.List;

/** The rows of the tick-by-tick deals list, newest first: time, price, volume. */
public class DealInfoAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<DealRecord> deals;

    public DealInfoAdapter(ListView list, LayoutInflater inflater, List<DealRecord> deals) {
        this.inflater = inflater;
        this.deals = deals;
    }

    @Override
    public int getCount() {
        return deals.size();
    }

    @Override
    public DealRecord getItem(int position) {
        return deals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a given record's id changes whenever records are inserted
        // above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. Every text and colour is set again on each
        // bind, so nothing from the row's previous record remains.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.dealinfo_item, parent, false);
        DealRecord deal = deals.get(position);
        ((TextView) row.findViewById(R.id.deal_time)).setText(deal.getTimeText());
        TextView price = (TextView) row.findViewById(R.id.deal_price);
        price.setText(deal.getPriceText());
        price.setTextColor(deal.getPriceColor());
        TextView volume = (TextView) row.findViewById(R.id.deal_volume);
        volume.setText(String.valueOf(deal.getVolume()));
        volume.setTextColor(deal.getColor());
        return row;
    }
}
