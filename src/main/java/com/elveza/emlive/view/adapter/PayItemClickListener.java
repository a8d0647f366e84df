package com.elveza.emlive.view.adapter;

import android.view.View;

/** A row of a list was tapped. */
public interface PayItemClickListener {
    void onItemClick(View view, int position);
}
