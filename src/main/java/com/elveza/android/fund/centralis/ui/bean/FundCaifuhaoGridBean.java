/*
 * Holds a grid module's items and a HasMore flag, which reads false until set; Items stays null
 * until setItems is called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundCaifuhaoGridBean extends FundHomeModule{
    private boolean HasMore;
    private List<FundCaifuhaoGridItemBean> Items;

    public boolean isHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean HasMore) {
        this.HasMore = HasMore;
    }

    public List<FundCaifuhaoGridItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundCaifuhaoGridItemBean> Items) {
        this.Items = Items;
    }

}
