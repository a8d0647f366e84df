package com.elveza.android.adapter;

/** A row's delete button of the self-stock manager was tapped. */
public interface OnDeleteClickListener {
    void onDeleteClick(SelfStockItem stock);
}
