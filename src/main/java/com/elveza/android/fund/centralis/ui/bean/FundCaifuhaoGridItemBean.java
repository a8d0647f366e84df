/*
 * Holds one grid cell's image URL, title and link, returned exactly as the caller set them.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * Serializable, so a non-null Link can be written out only if its class is serializable as well.
 */
public class FundCaifuhaoGridItemBean implements Serializable{
    private String ImgUrl;
    private String Title;
    private FundHomeMoreLinkItem Link;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

}
