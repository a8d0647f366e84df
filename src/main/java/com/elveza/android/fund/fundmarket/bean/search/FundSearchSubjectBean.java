/*
 * Describes a fund topic search result: names, a FundHomeMoreLinkItem link, SYL with its SYLTYPE,
 * the topic type fields and ZJZB, all behind plain accessors with no logic.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * <p/>
 * 基金专题
 */

public class FundSearchSubjectBean implements Serializable {
    private String ABBNAME;
    /**
     * ISQDII is a primitive double, so it is never null, and an unset value reads as 0.0, the same
     * as an explicit zero.
     */
    private double ISQDII;
    /**
     * Kept by reference and may be null. Serializing this bean requires the FundHomeMoreLinkItem
     * to be serializable as well.
     */
    private FundHomeMoreLinkItem Link;
    private String SHORTNAME;
    private String SYL;
    private String SYLTYPE;
    private String TOPICTYPE;
    /**
     * TTYPE and TTYPENAME are separate strings that nothing in this class keeps in step, so
     * updating one leaves the other as it was.
     */
    private String TTYPE;
    private String TTYPENAME;
    private String ZJZB;

    public String getABBNAME() {
        return ABBNAME;
    }

    public void setABBNAME(String ABBNAME) {
        this.ABBNAME = ABBNAME;
    }

    public double getISQDII() {
        return ISQDII;
    }

    public void setISQDII(double ISQDII) {
        this.ISQDII = ISQDII;
    }

    public FundHomeMoreLinkItem getLink() {
        return Link;
    }

    public void setLink(FundHomeMoreLinkItem Link) {
        this.Link = Link;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getTOPICTYPE() {
        return TOPICTYPE;
    }

    public void setTOPICTYPE(String TOPICTYPE) {
        this.TOPICTYPE = TOPICTYPE;
    }

    public String getTTYPE() {
        return TTYPE;
    }

    public void setTTYPE(String TTYPE) {
        this.TTYPE = TTYPE;
    }

    public String getTTYPENAME() {
        return TTYPENAME;
    }

    public void setTTYPENAME(String TTYPENAME) {
        this.TTYPENAME = TTYPENAME;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getSYLTYPE() {
        return SYLTYPE;
    }

    public void setSYLTYPE(String SYLTYPE) {
        this.SYLTYPE = SYLTYPE;
    }

    public String getZJZB() {
        return ZJZB;
    }

    public void setZJZB(String ZJZB) {
        this.ZJZB = ZJZB;
    }
}
