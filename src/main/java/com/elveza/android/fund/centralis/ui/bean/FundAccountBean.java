/*
 * Holds a home-page module's display flag, image URL and link, on top of whatever FundHomeModule
 * carries.
 */
package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

public class FundAccountBean extends FundHomeModule {
    /**
     * Reads false until setDisplay is called; the accessors are named isDisplay and setDisplay
     * rather than after the field.
     */
    private boolean IsDisplay;
    private String ImageUrl;
    private FundHomeMoreLinkItem Link;

    public boolean isDisplay() {
        return IsDisplay;
    }

    public void setDisplay(boolean display) {
        IsDisplay = display;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        Link = link;
    }
}
