package com.elveza.android.stocktable.adapter;

import com.elveza.android.network.v2.CommonStockField;

/** Taps on a quote grid table (StockTableAdapter): a column sorted, turned round, or a head cell tapped. */
public interface StockTableAdapterListener {
    void onHeaderSorted(int index);

    void onHeaderSortedReverse(int index);

    void onCellClicked(CommonStockField<?> field, int index);
}
