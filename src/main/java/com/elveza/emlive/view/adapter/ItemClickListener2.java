package com.elveza.emlive.view.adapter;

import android.view.View;

/**
 * Told of a tap on a list row, with the row's view and position.
 */
public interface ItemClickListener2 {

    void onItemClick(View v, int position);
}
