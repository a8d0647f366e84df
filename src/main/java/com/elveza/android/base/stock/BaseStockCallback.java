package com.elveza.android.base.stock;

/**
 * Common parent of the callbacks through which a stock input hands its choice to its host;
 * StockCallback adds the chosen text.
 */
public interface BaseStockCallback {
}
