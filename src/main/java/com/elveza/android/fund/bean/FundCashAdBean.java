/*
 * Plain serializable holder for a cash advertisement's texts, image address and link target. Every
 * accessor reads or writes its field directly with no checks, so a null that was set or never
 * filled is returned as null.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundCashAdBean implements Serializable {
    private String Tip;
    private String SubTitle;
    private String Title;
    private String HotKey;
    private String SubHotKey;
    private String Image;
    /**
     * Link is a nested FundHomeMoreLinkItem, which is itself Serializable, so serializing this
     * bean carries the link target with it.
     */
    private FundHomeMoreLinkItem Link;

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        this.Tip = tip;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.SubTitle = subTitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getHotKey() {
        return HotKey;
    }

    public void setHotKey(String hotKey) {
        this.HotKey = hotKey;
    }

    public String getSubHotKey() {
        return SubHotKey;
    }

    public void setSubHotKey(String subHotKey) {
        this.SubHotKey = subHotKey;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        this.Image = image;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        this.Link = link;
    }
}
