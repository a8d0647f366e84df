/*
 * Extends the shared home-module type with a list of FundHomeBurstingItemBean rows, kept as the
 * same reference passed to the setter.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundHomeBurstingBean extends FundHomeModule {
    private List<FundHomeBurstingItemBean> Items;

    public List<FundHomeBurstingItemBean> getItems() {
        return Items;
    }

    public void setItems(final List<FundHomeBurstingItemBean> items) {
        Items = items;
    }
}
