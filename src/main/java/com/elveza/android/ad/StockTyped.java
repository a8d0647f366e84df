/*
 * Exposes a comma-separated list of market types that StockTypeFilter matches against.
 */
package com.elveza.android.ad;

public interface StockTyped {
    String getStockTypes();
}
