/*
 * Holds a module's array of news items, stored and returned as given and null until setItems is
 * called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.io.Serializable;

public class FundHomeNewsBean extends FundHomeModule implements Serializable {
    private FundHomeNewsItem[] Items;

    public FundHomeNewsItem[] getItems() {
        return Items;
    }

    public void setItems(FundHomeNewsItem[] items) {
        Items = items;
    }
}
