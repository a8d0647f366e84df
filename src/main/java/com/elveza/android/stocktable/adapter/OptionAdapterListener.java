package com.elveza.android.stocktable.adapter;

/** A tap on a side of a T-type quote row: the call (left) or the put (right) of the row at position. */
public interface OptionAdapterListener {
    void onCallClick(int position);

    void onPutClick(int position);
}
