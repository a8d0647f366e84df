package com.elveza.android.berlin.adapter;

import com.elveza.my.TradeMenuItem;

/**
 * Told of a tap on a cell of the "more" trade grid; menu is null for a padding cell.
 */
public interface OnTradeMenuClickListener {
    void onClick(TradeMenuItem menu);
}
