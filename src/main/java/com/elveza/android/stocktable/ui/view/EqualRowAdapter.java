package com.elveza.android.stocktable.ui.view;

import android.widget.BaseAdapter;

/**
 * The rows of an EqualListView. A row's weight shares the list's height among the rows; -1 (the
 * default) leaves the row at its own height.
 */
public abstract class EqualRowAdapter extends BaseAdapter {

    public float getWeight(int position) {
        return -1;
    }
}
