package com.elveza.android.fund.activity.indexpalm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list inside the index palm home's scroll view: a vertical LinearLayout that lays out every row
 * of its adapter at once (a ListView would scroll inside the scroll view).
 */
public class FundLinearLayoutForListView extends LinearLayout {

    public FundLinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FundLinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Adds one row per adapter item, below the rows already shown. */
    public void setAdapter(BaseAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
