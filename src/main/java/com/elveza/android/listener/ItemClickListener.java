package com.elveza.android.listener;

/**
 * Told which item (by its code or index) was clicked.
 */
public interface ItemClickListener {
    void onClick(int item);
}
