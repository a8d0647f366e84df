/*
 * Shows each daily profit entry as a three-column row built in code rather than inflated: date and
 * formatted net value, then shares, then the signed daily profit. Rows are created once and
 * reused, and each getView overwrites all three texts and the profit colour.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.ui.lineCart.FundQuoteItem;
import com.elveza.android.fund.util.SearchHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * The holding's daily profit rows (FundTradeJsonParser.parseProfitList's items: date in
 * accumulatedValue, net value in netValue, shares in fundName, daily profit in dailyChangeRate):
 * date and net value, shares, daily profit.
 */
public class HoldAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list whose elements getView casts to FundQuoteItem, so any other element type throws
     * ClassCastException.
     */
    private List data = new ArrayList();
    private int displayType;

    public HoldAdapter(Context context) {
        this.context = context;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setData(List data) {
        // Null becomes an empty list, so getCount returns 0. A non-null list is kept as it is, not
        // copied.
        this.data = data == null ? new ArrayList() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because any recycled row is one this method built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(context);
                // Zero width with weights 2, 1, 1 splits the row's width by weight: a 400 px row
                // gives 200, 100 and 100 px.
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
            }
        }
        FundQuoteItem item = (FundQuoteItem) data.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getAccumulatedValue() + " "
                + SearchHighlighter.formatPrice(item.getNetValue()));
        ((TextView) row.getChildAt(1)).setText(item.getFundName());
        TextView profit = (TextView) row.getChildAt(2);
        profit.setText(SearchHighlighter.formatSigned(item.getDailyChangeRate()));
        // The colour is set on every bind, so a recycled row never keeps the previous day's rise
        // or fall colour.
        profit.setTextColor(context.getResources().getColor(SearchHighlighter.getRiseColor(item.getDailyChangeRate())));
        return row;
    }
}
