/*
 * Wraps a row view for the BaseViewHolder-based adapter and looks up its tv_buy_sell_seat TextView
 * once at construction, so binding code can use the field directly.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.stock.R;

public class SeatViewHolder extends BaseViewHolder {
    public TextView seatText;

    public SeatViewHolder(View itemView) {
        super(itemView);
        seatText = itemView.findViewById(R.id.tv_buy_sell_seat);
    }
}
