/*
 * Holds a module's list of operations entries as given; getItems returns that same list, or null
 * until setItems is called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 运营接口
 *
 */
public class FundHomeOperateModuleBean extends FundHomeModule {

    private List<FundHomeOperateBean> Items;

    public List<FundHomeOperateBean> getItems() {
        return Items;
    }

    public void setItems(List<FundHomeOperateBean> items) {
        Items = items;
    }
}
