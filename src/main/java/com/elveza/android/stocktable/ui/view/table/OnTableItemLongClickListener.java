package com.elveza.android.stocktable.ui.view.table;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a row of a SeparateTableView; true when it was consumed. */
public interface OnTableItemLongClickListener {
    boolean onItemLongClick(boolean isRightPart, AdapterView<?> parent, View view, int position, long id);
}
