/*
 * Binds exchange offers to rows of the diamonds an offer gives and its cost, with the cost put
 * through the exchange_waves format string. The list is the caller's own and is kept as is;
 * setData swaps it without refreshing, and a null list shows no rows. Taps report the row's
 * position at tap time to the ExchangeView listener, which can index the same list with it.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;

import java.util.List;

/**
 * Rows of the diamond exchange offers: the diamonds an offer gives and what it costs; a tap tells
 * the listener the row's position.
 */
public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {

    private final Context context;
    private List<ExchangeItem> items;
    private ExchangeView listener;

    public ExchangeAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<ExchangeItem> items) {
        // The view is not refreshed here; the caller must notify it.
        this.items = items;
    }

    public void setOnItemClickListener(ExchangeView listener) {
        this.listener = listener;
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExchangeViewHolder(LayoutInflater.from(context).inflate(R.layout.partial_exchange_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ExchangeViewHolder holder, int position) {
        ExchangeItem item = items.get(position);
        holder.diamondCountView.setText(String.valueOf(item.getExchange_diamond_num()));
        // String.format fills the exchange_waves pattern with the offer's virtual cost.
        holder.costView.setText(String.format(context.getString(R.string.exchange_waves), item.getExchange_virtual_num()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at tap time, so it is the row's current place,
                    // which equals its index in items because there is no header.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return items == null ? 0 : items.size();
    }

    static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        final TextView diamondCountView;
        final TextView costView;

        ExchangeViewHolder(View itemView) {
            super(itemView);
            diamondCountView = (TextView) itemView.findViewById(R.id.tv_exchangeitem_diamondcount);
            costView = (TextView) itemView.findViewById(R.id.msgview_exchangeitem);
        }
    }
}
