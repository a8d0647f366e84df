/*
 * Extends the base stock callback with a hook that receives the chosen text.
 */
package com.elveza.android.base.stock;

public interface StockCallback extends BaseStockCallback {

    void onTextChosen(String content);

}
