/*
 * Holds a child-page big-data module: a list of FundMarketChildPageFundBigdataItem entries with
 * fund codes, a page size and a style type, all behind plain getters and setters.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketChildPageFundBigdataBean extends FundHomeModule {
    private List<FundMarketChildPageFundBigdataItem> Items;
    private String FundCodes;
    /**
     * Kept as a String, unlike the int PageSize in FundMarketBigDataBean, so null means unset and
     * any numeric use needs parsing first.
     */
    private String PageSize;
    private String StyleType;

    public List<FundMarketChildPageFundBigdataItem> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketChildPageFundBigdataItem> items) {
        Items = items;
    }

    public String getFundCodes() {
        return FundCodes;
    }

    public void setFundCodes(String fundCodes) {
        FundCodes = fundCodes;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getStyleType() {
        return StyleType;
    }

    public void setStyleType(String styleType) {
        StyleType = styleType;
    }
}
