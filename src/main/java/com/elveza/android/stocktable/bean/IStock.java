package com.elveza.android.stocktable.bean;

/**
 * A row that names one stock: its name and its code with the market prefix.
 */
public interface IStock {

    String getName();

    String getCodeWithMarket();
}
