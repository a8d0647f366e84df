package com.elveza.android.stocktable.ui.view.table;

import android.view.View;
import android.widget.AdapterView;

/** A click on a row of a SeparateTableView; isTopRow tells a fixed top row from a data row. */
public interface OnTableItemClickListener {
    void onTableItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id);
}
