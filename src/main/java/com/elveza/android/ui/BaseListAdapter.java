package com.elveza.android.ui;

import android.widget.BaseAdapter;

/**
 * A list adapter whose rows also carry a height share, for an {@link EqualListView}.
 */
public abstract class BaseListAdapter extends BaseAdapter implements EqualListAdapter {

    /** The row's layout weight; -1 gives the row no weight. */
    public abstract float getItemWeight(int position);

    @Override
    public float getWeight(int position) {
        return getItemWeight(position);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
