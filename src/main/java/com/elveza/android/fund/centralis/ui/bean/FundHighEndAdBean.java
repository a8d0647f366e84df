/*
 * Extends the shared home-module type with a list of FundHomeTitleAdItem entries, stored and
 * returned as the same reference.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;

import java.util.List;

public class FundHighEndAdBean extends FundHomeModule {
    private List<FundHomeTitleAdItem> Items;

    public List<FundHomeTitleAdItem> getItems() {
        return Items;
    }

    public void setItems(final List<FundHomeTitleAdItem> items) {
        Items = items;
    }
}
