package com.elveza.android.stocktable.ui.view.table;

import android.view.View;
import android.widget.AdapterView;

/** A click on a row of a SeparateTableView; isRightPart tells which of its two halves. */
public interface OnTableItemClickListener {
    void onTableItemClick(boolean isRightPart, AdapterView<?> parent, View view, int position, long id);
}
