/*
 * Wraps a list of FundMarketChildPageFundHotTopicItem entries as a home-page module, with no logic
 * beyond the list's getter and setter.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketChildPageFundHotTopicBean extends FundHomeModule {
    private List<FundMarketChildPageFundHotTopicItem> Items;

    public List<FundMarketChildPageFundHotTopicItem> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketChildPageFundHotTopicItem> items) {
        Items = items;
    }
}
