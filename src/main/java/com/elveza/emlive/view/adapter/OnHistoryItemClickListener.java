package com.elveza.emlive.view.adapter;

import android.view.View;

/** Told of a tap on a withdrawal row: the row and its position among the withdrawals. */
public interface OnHistoryItemClickListener {
    void onItemClick(View view, int position);
}
