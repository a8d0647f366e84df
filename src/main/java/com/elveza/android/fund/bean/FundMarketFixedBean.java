/*
 * Extends FundHomeModule with a list of FundMarketFixedItemBean rows and an image URL string, both
 * held as given behind plain accessors.
 */
package com.elveza.android.fund.bean;

import java.util.List;

public class FundMarketFixedBean extends FundHomeModule {


    private List<FundMarketFixedItemBean> Items;
    private String ImageUrl;

    public List<FundMarketFixedItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketFixedItemBean> items) {
        Items = items;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
