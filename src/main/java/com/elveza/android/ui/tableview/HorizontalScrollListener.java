package com.elveza.android.ui.tableview;

/** Told when a TableView's columns scroll sideways. */
public interface HorizontalScrollListener {
    void onHorizontalScroll();
}
