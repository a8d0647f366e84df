/*
 * Binds each PayInfoItem to a row showing its diamond count and its price after a yuan sign. Taps
 * on the price button go to the PayItemClickListener with the row's position, and refreshItem
 * redraws a single row.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;

import java.util.List;

/** The diamond offers of the recharge page: the diamonds, and a price button that buys them. */
public class PayInfoAdapter extends RecyclerView.Adapter<PayInfoAdapter.Holder> {

    private final Context context;
    private final List<PayInfoItem> items;
    /**
     * May stay null; taps are then ignored.
     */
    private PayItemClickListener listener;

    public PayInfoAdapter(Context context, List<PayInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(PayItemClickListener listener) {
        this.listener = listener;
    }

    /** Draws the row at position anew (after a payment of it ended). */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_pay_info, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        PayInfoItem item = items.get(position);
        // The count is formatted into the pay_diamond_count string resource.
        holder.diamonds.setText(context.getString(R.string.pay_diamond_count, item.getBuyDiamondNum()));
        holder.price.setText("¥ " + item.getAmount());
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows rows moved after binding;
                    // for a row being removed, RecyclerView gives NO_POSITION (-1).
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two text views, found once per inflated row rather than at every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView diamonds;
        final TextView price;

        Holder(View itemView) {
            super(itemView);
            diamonds = (TextView) itemView.findViewById(R.id.pay_info_diamonds);
            price = (TextView) itemView.findViewById(R.id.pay_info_price);
        }
    }
}
