package com.elveza.android.stocktable.listener;

import android.view.View;

/**
 * Told which item of a list (by its position or section) was clicked, and on which view.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);
}
