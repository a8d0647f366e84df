/*
 * Wraps a list of FundMarketChildPageFundOptiFdItem entries as a home-page module, together with a
 * page size and a string of fund codes.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundMarketChildPageFundOptiFdBean extends FundHomeModule {
    private List<FundMarketChildPageFundOptiFdItem> Items;
    /**
     * Kept as a String, so it is null when unset and must be parsed before any numeric use.
     */
    private String PageSize;
    private String FundCodes;


    public List<FundMarketChildPageFundOptiFdItem> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketChildPageFundOptiFdItem> items) {
        Items = items;
    }


    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }

    public String getFundCodes() {
        return FundCodes;
    }

    public void setFundCodes(String fundCodes) {
        FundCodes = fundCodes;
    }
}
