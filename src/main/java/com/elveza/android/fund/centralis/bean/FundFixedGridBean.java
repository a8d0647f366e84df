/*
 * Holds one grid cell: a local icon resource id or an icon URL, a title, a yield rate string and
 * an optional link. A helper maps the yield rate to a color resource.
 */
package com.elveza.android.fund.centralis.bean;

import android.support.annotation.ColorRes;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundFixedGridBean implements Serializable {
    private int Icon;
    private String IconUrl = null;
    private String Title;
    private String YieldRate;

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }

    private FundHomeMoreLinkItem Link;

    /**
     * Starts YieldRate as an empty string rather than null, so getYieldRateColor has text to work
     * with before setYieldRate is called. IconUrl stays null from its initializer, and Link is
     * null.
     */
    public FundFixedGridBean(int resourceId, String title) {
        this.Icon = resourceId;
        this.Title = title;
        this.YieldRate = "";
        this.Link = null;
    }

    public int getIcon() {
        return Icon;
    }

    public void setIcon(int icon) {
        this.Icon = icon;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.IconUrl = iconUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getYieldRate() {
        return YieldRate;
    }

    /**
     * Recomputed on every call through DisplayFormatUtil.defaultColorForChange, so it always
     * follows the latest setYieldRate.
     */
    @ColorRes
    public int getYieldRateColor() {
        return DisplayFormatUtil.defaultColorForChange(YieldRate);

    }

    public void setYieldRate(String yieldRate) {
        YieldRate = yieldRate;
    }

}
