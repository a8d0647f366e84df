/*
 * List module bean that inherits the shared module header fields from FundHomeModule and adds
 * Items, the FundCombinationBaoItemBean entries, stored and returned by reference.
 */
package com.elveza.android.fund.bean;

import java.util.List;

public class FundCombinationBaoListBean extends FundHomeModule {
    private List<FundCombinationBaoItemBean> Items;

    public List<FundCombinationBaoItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundCombinationBaoItemBean> items) {
        Items = items;
    }
}
