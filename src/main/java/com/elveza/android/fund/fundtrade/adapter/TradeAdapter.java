/*
 * Shows TradeOrderRecord rows followed by one status footer. Every row view is built in code on
 * each getView call, and convertView is not reused. The owner passes pages to setData, marks the
 * end with setLoadFinished and reports failure with showLoadError. Of these three, only
 * showLoadError redraws, so after the other two the owner calls notifyDataSetChanged. Each record
 * row carries its record as its tag for the shared click listener.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.bean.TradeOrderRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The holding's trade records (time, business and amount, state), and a last row telling whether
 * more pages are loading, all are loaded, or loading failed.
 */
public class TradeAdapter extends BaseAdapter {
    private final Context context;
    private List data = new ArrayList();
    private View.OnClickListener itemListener;
    private boolean loadFinished;
    private boolean loadError;

    public TradeAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(View.OnClickListener listener) {
        this.itemListener = listener;
    }

    public void setData(List data) {
        // A null list becomes empty. A new list clears a previous error but keeps loadFinished.
        this.data = data == null ? new ArrayList() : data;
        loadError = false;
    }

    public void setLoadFinished(boolean finished) {
        this.loadFinished = finished;
    }

    public void showLoadError() {
        loadError = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list shows no rows, not even the footer, so an error on the first load has no
        // row to show. 10 records give 11 rows.
        return data.isEmpty() ? 0 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The footer position returns null.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        if (position >= data.size()) {
            TextView footer = new TextView(context);
            // An error takes precedence over finished, and finished over loading.
            footer.setText(loadError ? "加载失败" : loadFinished ? "已全部加载" : "加载中...");
            row.addView(footer);
            return row;
        }
        TradeOrderRecord record = (TradeOrderRecord) data.get(position);
        // The parser keeps the date in status, the time in statusText, the business in orderTime and the result in unit.
        String[] texts = {record.getStatus() + " " + record.getStatusText(), record.getOrderTime() + " " + record.getShares(), record.getUnit()};
        for (int i = 0; i < texts.length; i++) {
            TextView text = new TextView(context);
            text.setText(texts[i]);
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
        }
        // The listener reads the record back with getTag. The footer row has neither a tag nor a
        // listener.
        row.setTag(record);
        row.setOnClickListener(itemListener);
        return row;
    }
}
