/*
 * Holds a big-data market module: a list of FundMarketBigDataItemBean entries plus an image
 * address, a page size, a style type and a string of fund codes.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketBigDataBean extends FundHomeModule {
    private List<FundMarketBigDataItemBean> Items;
    private String ImageUrl;
    /**
     * An int here, so it is 0 when never set, whereas FundMarketChildPageFundBigdataBean keeps
     * PageSize as a String.
     */
    private int PageSize;
    private String StyleType;
    /**
     * All codes sit in one string; any splitting is up to the caller.
     */
    private String FundCodes;

    public List<FundMarketBigDataItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketBigDataItemBean> items) {
        Items = items;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getStyleType() {
        return StyleType;
    }

    public void setStyleType(String styleType) {
        StyleType = styleType;
    }

    public String getFundCodes() {
        return FundCodes;
    }

    public void setFundCodes(String fundCodes) {
        FundCodes = fundCodes;
    }
}
