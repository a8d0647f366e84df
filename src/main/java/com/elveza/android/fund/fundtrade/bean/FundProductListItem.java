/*
 * Holds one product row's text fields DESCRIBE, MARK, NAME and SYL plus a FundHomeMoreLinkItem,
 * all null until set, with a toString that prints every field.
 */
package com.elveza.android.fund.fundtrade.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

public class FundProductListItem implements Serializable {
    private String DESCRIBE;
    private String MARK;
    private FundHomeMoreLinkItem MoreLink;
    private String NAME;
    private String SYL;

    public String getDESCRIBE() {
        return DESCRIBE;
    }

    public void setDESCRIBE(String DESCRIBE) {
        this.DESCRIBE = DESCRIBE;
    }

    public String getMARK() {
        return MARK;
    }

    public void setMARK(String MARK) {
        this.MARK = MARK;
    }

    public FundHomeMoreLinkItem getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(FundHomeMoreLinkItem moreLink) {
        // The parameter differs from the field only in case, so the assignment needs no this
        // qualifier.
        MoreLink = moreLink;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    @Override
    public String toString() {
        // Prints fields in the order DESCRIBE, NAME, MARK, SYL, MoreLink, which is not the
        // declaration order. A null String shows as null inside the quotes, e.g. NAME='null',
        // while MoreLink is printed unquoted through its own toString.
        return "FundProductListItem{" +
                "DESCRIBE='" + DESCRIBE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", MARK='" + MARK + '\'' +
                ", SYL='" + SYL + '\'' +
                ", MoreLink=" + MoreLink +
                '}';
    }
}
