/*
 * Shows pay options as a single-choice list: the row at selectedPosition is drawn blue with white
 * text, and every other row gray. A click stores that row's position and rebinds every row, which
 * moves the highlight; getSelectedItem then returns the chosen item. Binding the selected row also
 * logs an event named after its diamond count.
 */
package com.elveza.emlive.user.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.EventLog;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayViewHolder> {

    private List<PayInfoItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts on the first row and is not reset by setItems, so it can point past a shorter new
     * list.
     */
    private int selectedPosition = 0;

    public PayAdapter(Context context, List<PayInfoItem> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input is ignored and the current rows stay. Otherwise the list given to the
     * constructor is emptied and refilled in place, so it must be modifiable; passing that same
     * list object here leaves it empty.
     */
    public void setItems(List<PayInfoItem> items) {

        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public PayInfoItem getSelectedItem() {
        // Returns null when the stored position is outside the current list.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PayViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public PayViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.partial_pay_detail_layout, parent, false);
        return new PayViewHolder(view);
    }

    public void bindItem(final PayViewHolder holder, final int position) {

        PayInfoItem item = items.get(position);
        holder.diamondCountView.setText(String.valueOf(item.getBuyDiamondNum()));
        // For example, an amount of 6 shows as "¥ 6".
        holder.givingDiamondView.setText("¥ " + item.getAmount());
        if (position == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.shape_msg_view_board_blue);
            holder.diamondCountView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.givingDiamondView.setTextColor(ContextCompat.getColor(context, R.color.white));
            // Runs on every bind of the selected row, so scrolling it back into view or any notify
            // logs it again, e.g. "zx.recharge.60" for 60 diamonds.
            EventLog.logEvent("zx.recharge." + item.getBuyDiamondNum());

        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_msg_view_board_gray);
            holder.diamondCountView.setTextColor(ContextCompat.getColor(context, R.color.liveitem_name_back));
            holder.givingDiamondView.setTextColor(ContextCompat.getColor(context, R.color.color_88));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind. Example: with row 0 selected, a click on row
                // 2 stores 2, and the full rebind turns row 0 gray and row 2 blue.
                selectedPosition = position;
                PayAdapter.this.notifyDataSetChanged();
            }
        });
    }

    static class PayViewHolder extends RecyclerView.ViewHolder {
        TextView diamondCountView;
        TextView givingDiamondView;

        public PayViewHolder(View itemView) {
            super(itemView);
            diamondCountView = (TextView) itemView.findViewById(R.id.tv_payitem_diamondcount);
            givingDiamondView = (TextView) itemView.findViewById(R.id.tv_payitem_givingdiamond);
        }
    }
}
