package com.elveza.android.porfolio.adapter;

import android.widget.ImageView;

/** Told that the image of the row at position was tapped. */
public interface ItemClickListener {

    void onItemClick(ImageView view, int position);
}
