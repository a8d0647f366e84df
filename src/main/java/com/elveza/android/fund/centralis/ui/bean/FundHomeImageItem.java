package com.elveza.android.fund.centralis.ui.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * One picture of a home module's json: its image url and the link a tap on it opens.
 */
public class FundHomeImageItem implements Serializable {

    private String Image;
    private FundHomeMoreLinkItem Link;

    public String getImage() {
        return Image;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }
}
