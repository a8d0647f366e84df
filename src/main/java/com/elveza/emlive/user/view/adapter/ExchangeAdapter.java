/*
 * Lists exchange options in a RecyclerView, one row per item, showing its diamond count and a text
 * built from the exchange_waves string and the item's virtual amount. The divider is hidden on the
 * first row. A click listener, when set, receives the clicked row view and its current position.
 */
package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder> {

    /**
     * May be null, which shows an empty list.
     */
    private List<ExchangeItem> items;
    private LayoutInflater inflater;
    private Context context;
    private boolean firstBind = true;
    private OnItemClickListener listener;

    public ExchangeAdapter(Context context, List<ExchangeItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to change.
     */
    public void setItems(List<ExchangeItem> items) {
        this.items = items;
    }


    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExchangeViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ExchangeViewHolder createItemHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are read.
        View view = inflater.inflate(R.layout.partial_exchange_item_layout, parent, false);
        return new ExchangeViewHolder(view);
    }

    public void bindItem(final ExchangeViewHolder holder, int position) {

        // The divider is hidden on the first row and shown on every other row.
        holder.lineView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // Throws if the list has changed size since the last notify, because the position then no
        // longer matches the list.
        ExchangeItem item = items.get(position);
        holder.diamondCountView.setText(String.valueOf(item.getExchange_diamond_num()));
        holder.msgView.setText(String.format(context.getString(R.string.exchange_waves), item.getExchange_virtual_num()));

        // The listener is attached at bind time, so one set after rows are bound takes effect only
        // when those rows are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so it stays
                    // correct when rows move without being rebound.
                    int position = holder.getLayoutPosition();
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the row's views, looked up once per inflated row so binding does not search the layout
     * again.
     */
    static class ExchangeViewHolder extends RecyclerView.ViewHolder {
        TextView diamondCountView;
        MsgView msgView;
        WeakReference<Context> contextRef;
        View lineView;

        public ExchangeViewHolder(View itemView) {
            super(itemView);
            diamondCountView = (TextView) itemView.findViewById(R.id.tv_exchangeitem_diamondcount);
            msgView = (MsgView) itemView.findViewById(R.id.msgview_exchangeitem);
            lineView = itemView.findViewById(R.id.view_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (contextRef == null || contextRef.get() != null) {
                    }

                }
            });
        }
    }
}
