/*
 * Holds one similar fund of the same kind as six strings with plain accessors. Nothing is parsed,
 * so values such as RZDF or SYL stay as text for the caller to convert or format, and unset fields
 * stay null.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * <p/>
 * 同类型相似基金
 */

public class FundSearchSimilarBean implements Serializable {

    private String FCODE;
    private String SHORTNAME;
    private String FTYPE;
    private String RZDF;
    /**
     * Here SYL travels with SYLName, whereas the other search beans pair it with SYLTYPE.
     */
    private String SYL;
    private String SYLName;

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getRZDF() {
        return RZDF;
    }

    public void setRZDF(String RZDF) {
        this.RZDF = RZDF;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getSYLName() {
        return SYLName;
    }

    public void setSYLName(String SYLName) {
        this.SYLName = SYLName;
    }
}
