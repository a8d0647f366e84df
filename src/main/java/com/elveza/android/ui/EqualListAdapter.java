package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of an {@link EqualListView}: each row's view and its share of the height.
 */
public interface EqualListAdapter {
    int getCount();

    /** The row's layout weight. */
    float getWeight(int position);

    View getView(int position, View convertView, ViewGroup parent);
}
