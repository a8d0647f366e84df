/*
 * Read-only record of one hot link entry: a title, a subtitle, a hot key, a tip with its own color
 * string, and the link to open. Getters return fields as stored, so an unset field comes back
 * null.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundHomeHotLinksItem implements Serializable {
    private String hotKey;
    private FundHomeMoreLinkItem link;
    private String subTitle;
    private String tip;
    private String tipColor;
    private String title;

    public String getHotKey() {
        return hotKey;
    }

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTip() {
        return tip;
    }

    public String getTipColor() {
        return tipColor;
    }

    public String getTitle() {
        return title;
    }

}
