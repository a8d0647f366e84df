/*
 * Holds a module with an account ad string, its link target, a font colour string and an array of
 * link items, each kept exactly as set.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;
import java.util.Arrays;

public class FundHomeHotLinksBean extends FundHomeModule implements Serializable {
    private String AccountAd;
    private FundHomeMoreLinkItem AccountLink;

    private FundHomeHotLinksItem[] Items;
    private String FontColor;

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public String getAccountAd() {
        return AccountAd;
    }

    public void setAccountAd(String accountAd) {
        AccountAd = accountAd;
    }

    public FundHomeMoreLinkItem getAccountLink() {
        return AccountLink;
    }

    public void setAccountLink(FundHomeMoreLinkItem accountLink) {
        AccountLink = accountLink;
    }

    public FundHomeHotLinksItem[] getItems() {
        return Items;
    }

    public void setItems(FundHomeHotLinksItem[] items) {
        Items = items;
    }

    /**
     * Prints only Items, formatted by Arrays.toString, which gives "null" for an unset array and
     * "[]" for an empty one; AccountAd, AccountLink, FontColor and the inherited module fields are
     * left out.
     */
    @Override
    public String toString() {
        return "FundHomeHotLinksBean{" +
                "Items=" + Arrays.toString(Items) +
                '}';
    }
}
