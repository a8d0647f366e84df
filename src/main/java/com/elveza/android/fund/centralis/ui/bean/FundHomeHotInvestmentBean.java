/*
 * Carries one home-page module of type FundHomeModule plus its list of FundHomeHotInvestmentItem
 * entries; getItems returns the stored ArrayList itself, or null until setItems is called.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热门定投 实体类
 *
 */
public class FundHomeHotInvestmentBean extends FundHomeModule implements Serializable {

    /**
     * 热门定投列表数组
     */
    private ArrayList<FundHomeHotInvestmentItem> Items;

    public ArrayList<FundHomeHotInvestmentItem> getItems() {
        return Items;
    }

    public void setItems(ArrayList<FundHomeHotInvestmentItem> items) {
        Items = items;
    }
}
