/*
 * Binds a list of QueryFundBean favourites to list rows, inflating the row layout only when no
 * recycled view is passed in and refilling its texts and handlers on every getView call. The list
 * is a private copy made by setData, which the constructor also calls, so getCount, getItem and
 * getView all read the same snapshot. Click handlers read the listener fields when the click
 * happens, so a listener set after the rows are drawn still receives clicks.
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
 * The rows of FundSelectedFragment's favourite funds: name, code and type; a tap on the row opens
 * the fund, the buy button (enabled only for a buyable fund) its purchase; both report the row's
 * position.
 */
public class FundSelectedAdapter extends BaseAdapter {

    public interface OnManageClickListener {
        void onManageClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnBuyClickListener {
        void onBuyClick(int position);
    }

    private final Context context;
    /**
     * Starts empty; the constructor replaces it straight away through setData.
     */
    private List<QueryFundBean> items = new ArrayList<QueryFundBean>();
    private OnManageClickListener manageClickListener;
    private OnItemClickListener itemClickListener;
    private OnBuyClickListener buyClickListener;

    public FundSelectedAdapter(Context context, List<QueryFundBean> items, ListView listView) {
        this.context = context;
        setData(items);
    }

    /** Shows a copy of the list, so later changes to it show only after the next setData. */
    public void setData(List<QueryFundBean> items) {
        // A null list makes the ArrayList copy constructor throw a NullPointerException, so
        // callers pass an empty list instead of null.
        this.items = new ArrayList<QueryFundBean>(items);
    }

    public void setOnManageClickListener(OnManageClickListener listener) {
        this.manageClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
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
        // The id is just the position, so after setData the same id can belong to a different
        // fund.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous fund's texts, enabled state and handlers, so
        // every one of them is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_fragment_selected, parent, false);
        }
        QueryFundBean fund = items.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(fund.getShortName());
        ((TextView) convertView.findViewById(R.id.code)).setText(fund.getFundCode());
        ((TextView) convertView.findViewById(R.id.type)).setText(fund.getFundType());
        // The tap is handled on the root child, not on convertView; each binding installs a new
        // handler with this call's position, replacing the one from the row's earlier use.
        convertView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unset listeners are skipped, so clicks before registration do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        View buy = convertView.findViewById(R.id.purchase);
        // Reset on every bind because a recycled row may come from a fund with the other state;
        // Android does not deliver clicks to a disabled view.
        buy.setEnabled(fund.isBuyable());
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyClickListener != null) {
                    buyClickListener.onBuyClick(position);
                }
            }
        });
        return convertView;
    }
}
