/*
 * Holds an open-fund activity block: a description, a picture title, subtitle and address, a list
 * of FundMarketChildPageFundOPFAcItem funds, and a "more" text with its link.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.util.List;

/**
 * Unlike the other module beans here, it does not extend FundHomeModule and is not Serializable,
 * so it carries none of that base class's fields.
 */
public class FundMarketChildPageFundOPFAcBean {
    private String Description;
    private List<FundMarketChildPageFundOPFAcItem> Items;
    /**
     * MoreLink and MoreText are independent fields, so either can be null without the other.
     */
    private FundHomeMoreLinkItem MoreLink;
    private String MoreText;
    private String PicSubTitle;
    private String PicTitle;
    private String PicUrl;

    public FundHomeMoreLinkItem getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(FundHomeMoreLinkItem moreLink) {
        MoreLink = moreLink;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String moreText) {
        MoreText = moreText;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public List<FundMarketChildPageFundOPFAcItem> getItems() {
        return Items;
    }

    public void setItems(List<FundMarketChildPageFundOPFAcItem> items) {
        Items = items;
    }

    public String getPicSubTitle() {
        return PicSubTitle;
    }

    public void setPicSubTitle(String picSubTitle) {
        PicSubTitle = picSubTitle;
    }

    public String getPicTitle() {
        return PicTitle;
    }

    public void setPicTitle(String picTitle) {
        PicTitle = picTitle;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
