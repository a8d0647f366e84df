/*
 * Extends FundHomeModule with a list of FundSelfHighQualityItemBean entries and a picture URL
 * string. Both are stored by reference and returned as they are, with no checks.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundHomeModule;

import java.util.List;

public class FundSelfHighQualityBean extends FundHomeModule {
    private List<FundSelfHighQualityItemBean> Items;
    private String PicUrl;

    public List<FundSelfHighQualityItemBean> getItems() {
        return Items;
    }

    public void setItems(List<FundSelfHighQualityItemBean> items) {
        Items = items;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
