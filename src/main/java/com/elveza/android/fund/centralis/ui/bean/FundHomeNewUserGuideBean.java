/*
 * Holds a module's array of guide items, each of which can build highlighted title text; the array
 * is stored and returned as given.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

public class FundHomeNewUserGuideBean extends FundHomeModule {
    private FundHomeNewUserGuideItem[] Items;

    public FundHomeNewUserGuideItem[] getItems() {
        return Items;
    }

    public void setItems(FundHomeNewUserGuideItem[] items) {
        Items = items;
    }
}
