/*
 * Holds a module's image URL string and its list of item beans. Unlike several sibling beans it
 * does not itself declare Serializable, so it is serializable only if FundHomeModule is.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

/**
 * 指数宝
 *
 */
public class FundHomeIndexTreasureBean extends FundHomeModule {

    private String ImageUrl;
    /**
     * 列表
     */
    private List<FundHomeIndexTreasureItemBean> Items;

    public List<FundHomeIndexTreasureItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundHomeIndexTreasureItemBean> items) {
        Items = items;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
