/*
 * Holds a module's array of product items; the getter returns the stored array itself, or null
 * until setItems is called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.io.Serializable;

public class FundHomeHotProductsBean extends FundHomeModule implements Serializable {
    private FundHomeHotProductsItem[] Items;

    public void setItems(FundHomeHotProductsItem[] items) {
        Items = items;
    }

    public FundHomeHotProductsItem[] getItems() {
        return Items;
    }
}
