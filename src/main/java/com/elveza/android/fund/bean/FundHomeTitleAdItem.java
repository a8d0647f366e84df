/*
 * Serializable image ad entry made of a direct Url, an Image address and a link, with the Link
 * field exposed as getLinkItem and setLinkItem. getActualUrl picks which of the two addresses is
 * used.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundHomeTitleAdItem implements Serializable {
    private String Url;
    private String Image;
    private FundHomeMoreLinkItem Link;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public FundHomeMoreLinkItem getLinkItem() {
        return Link;
    }

    public void setLinkItem(FundHomeMoreLinkItem linkItem) {
        Link = linkItem;
    }

    /**
     * 返回图片地址：优先取Image字段，为空时取Url
     */
    public String getActualUrl() {
        // Emptiness is judged by DisplayFormatUtil.isEmptyValue, so any value that helper treats
        // as empty sends the call to Url; when both fields are empty, Url is returned as it is.
        if (DisplayFormatUtil.isEmptyValue(getImage())) {
            return getUrl();
        } else {
            return getImage();
        }
    }
}
