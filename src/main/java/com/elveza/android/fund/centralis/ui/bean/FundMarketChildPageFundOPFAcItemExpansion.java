/*
 * Holds the expanded details for an open-fund activity item: a title, subtitle, description and
 * picture reference, all strings with plain getters and setters and no reference to
 * FundMarketChildPageFundOPFAcItem in this code.
 */
package com.elveza.android.fund.centralis.ui.bean;

import java.io.Serializable;

public class FundMarketChildPageFundOPFAcItemExpansion implements Serializable {
    private String SubTitle;
    private String Description;
    private String Pic;
    private String Title;

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String pic) {
        Pic = pic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
