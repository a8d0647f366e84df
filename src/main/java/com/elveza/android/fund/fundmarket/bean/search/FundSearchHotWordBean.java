/*
 * Holds one search hot word: code, name, type and label as strings, plus a FundHomeMoreLinkItem
 * link, all with plain accessors.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * <p/>
 * 热词
 */

public class FundSearchHotWordBean implements Serializable {
    private String Code;
    private String Name;
    private String Type;
    private String Label;
    /**
     * Kept by reference and may be null. Java serialization of this bean succeeds only if the
     * FundHomeMoreLinkItem it holds is serializable too.
     */
    private FundHomeMoreLinkItem Link;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getLabel() {
        return Label;
    }

    public void setLabel(String Label) {
        this.Label = Label;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }
}
