package com.elveza.emlive.view.adapter;

/** Told by a paged list adapter how many rows it holds after each change. */
public interface LoadMoreListener {
    void onItemCountChanged(int count);
}
