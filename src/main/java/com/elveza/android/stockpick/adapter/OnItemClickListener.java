package com.elveza.android.stockpick.adapter;

import android.view.View;

/** Told which item of a list was tapped. */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
