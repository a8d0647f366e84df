package com.elveza.android.virtualtrade.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.virtualtrade.activity.VTabActivity;
import com.elveza.trade.bean.EntrustItem;
import com.elveza.trade.bean.HoldingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the asset page (the account's holdings: stock, amount and usable amount, cost and
 * last price, market value and profit; a tap opens the entrust page's sell tab for that stock)
 * and of the cancel page (the orders that may be cancelled: stock, direction, price and amount; a
 * tap asks to cancel the order, which stays marked while the cancel runs and is taken off when it
 * is done).
 */
class HoldingAdapter extends BaseAdapter {

    private final Fragment fragment;
    private final VTabActivity activity;
    private final List<Object> items = new ArrayList<Object>();
    private Object chosen;
    private boolean loading;

    HoldingAdapter(Fragment fragment, VTabActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void setData(List<?> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    void appendData(List<?> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    int getDataCount() {
        return items.size();
    }

    /** Marks the chosen order while its cancel runs. */
    void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    /** Takes the chosen order off the list. */
    void removeItem() {
        items.remove(chosen);
        chosen = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = items.get(position);
        LinearLayout row = new LinearLayout(activity);
        row.setPadding(16, 20, 16, 20);
        if (item instanceof HoldingItem) {
            final HoldingItem holding = (HoldingItem) item;
            addCell(row, holding.getStockName() + "\n" + holding.getStockCode());
            addCell(row, holding.getAmount() + "\n" + holding.getAvailableAmount());
            addCell(row, holding.getCostPrice() + "\n" + holding.getCurrentPrice());
            addCell(row, holding.getMarketValue() + "\n" + holding.getProfit());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("radioId", 1);
                    bundle.putString("code", holding.getStockCode());
                    activity.startPage(100001, bundle);
                }
            });
        } else {
            final EntrustItem entrust = (EntrustItem) item;
            addCell(row, entrust.getStockName() + "\n" + entrust.getStockCode());
            addCell(row, entrust.getDirectionText());
            addCell(row, entrust.getPrice() + "\n" + entrust.getAmount());
            addCell(row, loading && item == chosen ? "撤单中..." : entrust.getTime());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        chosen = item;
                        ((VEntrustCancelOrderFragment) fragment).showCancelDialog(entrust);
                    }
                }
            });
        }
        return row;
    }

    private void addCell(LinearLayout row, String text) {
        TextView cell = new TextView(activity);
        cell.setText(text);
        row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
