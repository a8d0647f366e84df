/*
 * Seven string fields with plain accessors and no parsing or validation; any field that is never
 * set stays null.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * <p/>
 * 重仓股涉及的持仓基金
 */

public class FundSearchStockHoldsBean implements Serializable {

    /**
     * SYL and SYLTYPE are stored side by side and returned exactly as set, unlike the held-fund
     * bean, whose getSYLTYPE returns a fixed label.
     */
    private String SYL;
    private String SYLTYPE;
    private String FCODE;
    private String SHORTNAME;
    /**
     * HOLDSTOCK and ZJZBL are kept as text, so comparing or formatting them numerically requires
     * the caller to parse them and handle null or blank values.
     */
    private String HOLDSTOCK;
    private String ZJZBL;
    private String FTYPE;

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

    public String getHOLDSTOCK() {
        return HOLDSTOCK;
    }

    public void setHOLDSTOCK(String HOLDSTOCK) {
        this.HOLDSTOCK = HOLDSTOCK;
    }

    public String getZJZBL() {
        return ZJZBL;
    }

    public void setZJZBL(String ZJZBL) {
        this.ZJZBL = ZJZBL;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }
}
