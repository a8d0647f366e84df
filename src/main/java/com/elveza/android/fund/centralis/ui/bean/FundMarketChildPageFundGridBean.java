/*
 * Wraps a list of FundMarketChildPageFundGridItem entries as a home-page module; the list is null
 * until setItems is called, and the getter returns the same object.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketChildPageFundGridBean extends FundHomeModule {
    private List<FundMarketChildPageFundGridItem> Items;

    public List<FundMarketChildPageFundGridItem> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketChildPageFundGridItem> items) {
        Items = items;
    }
}
