package com.elveza.android.adapter;

/** A row's warning button of the self-stock manager was tapped. */
public interface OnWarningClickListener {
    void onWarningClick(SelfStockItem stock);
}
