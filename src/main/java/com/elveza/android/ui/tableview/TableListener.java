package com.elveza.android.ui.tableview;

/** Told when the rows a TableView shows change by scrolling, and when its scrolling stops. */
public interface TableListener {
    /** The rows top to bottom (both included) are now shown. */
    void onDisplayRangeChanged(TableView view, int top, int bottom);

    void onScrollIdle(TableView view);
}
