/*
 * Holds a module's image URL string and its list of combination items, both stored and returned as
 * given; like FundHomeIndexTreasureBean it does not itself declare Serializable.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 热门组合
 *
 */
public class FundHotCombinationBean extends FundHomeModule {

    private String ImageUrl;
    /**
     * 列表
     */
    private List<FundHotCombinationItem> Items;

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public List<FundHotCombinationItem> getItems() {
        return Items;
    }

    public void setItems(List<FundHotCombinationItem> items) {
        Items = items;
    }
}
