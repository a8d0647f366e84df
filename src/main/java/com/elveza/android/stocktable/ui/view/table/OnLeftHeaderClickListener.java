package com.elveza.android.stocktable.ui.view.table;

import android.view.View;

/** A click on the left (name column) header of a SeparateTableView. */
public interface OnLeftHeaderClickListener {
    void onLeftHeaderClick(View v);
}
