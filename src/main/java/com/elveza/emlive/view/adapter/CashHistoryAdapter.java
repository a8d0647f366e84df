/*
 * Shows an optional header view followed by withdrawal rows in one RecyclerView. headerCount is 0
 * or 1 and every row position is shifted by it: with a header, position 0 is the header and
 * position 3 reads items.get(2). The header is the caller's own view wrapped in an anonymous
 * holder and is never bound, while item rows are inflated from item_cash_history. Positions given
 * to the listener are indexes into items, already corrected for the header.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;

import java.util.List;

/**
 * Rows of the withdrawal history under a header (the total withdrawn): each withdrawal's amount,
 * when it was asked for and its state; a tap tells the listener the withdrawal's position.
 */
public class CashHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the header row; item rows use TYPE_ITEM, and getItemViewType picks between them
     * by position.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    private final Context context;
    private List<GetCashHistoryItem> items;
    private View headerView;
    private OnHistoryItemClickListener listener;

    public CashHistoryAdapter(Context context, List<GetCashHistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<GetCashHistoryItem> items) {
        // Replaces the list without notifying the view; null is allowed and counts as no rows.
        this.items = items;
    }

    public void setHeaderView(View headerView) {
        // Changes the offset applied to every row position; the view is not notified here.
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnHistoryItemClickListener listener) {
        this.listener = listener;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header needs no binding, so a bare anonymous ViewHolder wraps the header view as
            // it is.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cash_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind, so binding stops here for them.
        if (!(holder instanceof HistoryViewHolder)) {
            return;
        }
        GetCashHistoryItem item = items.get(position - headerCount());
        HistoryViewHolder row = (HistoryViewHolder) holder;
        row.amountView.setText(String.valueOf(item.getAmount()));
        row.timeView.setText(item.getCreateTime());
        row.stateView.setText(item.getStateText());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, not bind time, so a row moved since
                    // binding reports its current place; subtracting the header count turns it
                    // into an items index.
                    listener.onItemClick(holder.itemView, holder.getLayoutPosition() - headerCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives only the header row, or no rows at all when there is no header either.
        return headerCount() + (items == null ? 0 : items.size());
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView amountView;
        final TextView timeView;
        final TextView stateView;

        HistoryViewHolder(View itemView) {
            super(itemView);
            amountView = (TextView) itemView.findViewById(R.id.tv_cashhistory_amount);
            timeView = (TextView) itemView.findViewById(R.id.tv_cashhistory_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_cashhistory_state);
        }
    }
}
