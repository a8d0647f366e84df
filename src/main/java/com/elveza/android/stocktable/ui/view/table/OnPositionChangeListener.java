package com.elveza.android.stocktable.ui.view.table;

/** The first row shown and the number of rows in view, after a scroll of a SeparateTableView. */
public interface OnPositionChangeListener {
    void onPositionChanged(int firstVisiblePosition, int visibleCount);
}
