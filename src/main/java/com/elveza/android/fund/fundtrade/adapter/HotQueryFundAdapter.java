/*
 * Binds a private copy of QueryFundBean rows to recycled row views and turns each row's two button
 * taps into position callbacks. The owner builds it with a list, registers the pz and buy
 * listeners through their setters, and passes a fresh list to setData when the data changes. Taps
 * read whichever listener is set at tap time, so listeners can be registered after the list is
 * shown.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.bean.query.QueryFundBean;
import com.elveza.android.fund.fundtrade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of FundHotFragment's best-selling funds: name and code, the lowest purchase, the yield
 * of the fund's period, and a compare (pz) and a buy button that report the row's position.
 */
public class HotQueryFundAdapter extends BaseAdapter {

    public interface OnPzClickListener {
        void onPzClick(int position);
    }

    public interface OnBuyClickListener {
        void onBuyClick(int position);
    }

    private final Context context;
    private List<QueryFundBean> items = new ArrayList<QueryFundBean>();
    private OnPzClickListener pzClickListener;
    private OnBuyClickListener buyClickListener;

    public HotQueryFundAdapter(Context context, List<QueryFundBean> items, ListView listView) {
        this.context = context;
        setData(items);
    }

    /** Shows a copy of the list, so later changes to it show only after the next setData. */
    public void setData(List<QueryFundBean> items) {
        // A null list makes the ArrayList copy constructor throw NullPointerException. setData
        // does not call notifyDataSetChanged itself.
        this.items = new ArrayList<QueryFundBean>(items);
    }

    public void setOnPzClickListener(OnPzClickListener listener) {
        this.pzClickListener = listener;
    }

    public void setOnBuyClickListener(OnBuyClickListener listener) {
        this.buyClickListener = listener;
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
        // The id is the position, so a row's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Inflating against parent without attaching lets the layout's own
        // params apply.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fund_hot_query, parent, false);
        }
        // %.0f rounds the minimum half-up, so 999.5 shows as 1000元起购. %.2f%% turns a yield of
        // 3.456 into 3.46%.
        QueryFundBean fund = items.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(fund.getShortName() + " " + fund.getFundCode());
        ((TextView) convertView.findViewById(R.id.sum)).setText(String.format("%.0f元起购", fund.getMinPurchase()));
        ((TextView) convertView.findViewById(R.id.value_1)).setText(fund.getPeriodName());
        ((TextView) convertView.findViewById(R.id.value_2)).setText(String.format("%.2f%%", fund.getYield()));
        View buy = convertView.findViewById(R.id.purchase);
        // Taps on a disabled button don't reach its click listener.
        buy.setEnabled(fund.isBuy());
        // Both listeners are replaced on every bind because a recycled view still holds the
        // previous row's handlers. A view moved from position 3 to 10 then reports 10, through the
        // captured final position.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any listener is registered is dropped.
                if (buyClickListener != null) {
                    buyClickListener.onBuyClick(position);
                }
            }
        });
        convertView.findViewById(R.id.hot_query_pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pzClickListener != null) {
                    pzClickListener.onPzClick(position);
                }
            }
        });
        return convertView;
    }
}
