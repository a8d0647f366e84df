package com.elveza.android.gubainfo.recycleview;

/** A click on a row of a guba RecyclerView list, by its position. */
public interface ItemClickListenerForRe {
    void itemClick(int position);
}
