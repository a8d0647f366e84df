/*
 * Serializable holder for one fund row: code, short name and the GZTIME, GSZ and GSZZL values, all
 * stored as strings with no parsing or validation, plus the two ISBUY and BUY flags.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundEstimate implements Serializable {
    /**
     * 基金代码
     */
    private String FCODE;
    /**
     * 基金简称
     */
    private String SHORTNAME;
    private String GZTIME;
    private String GSZZL;
    private String GSZ;
    /**
     * ISBUY and BUY are independent. setISBUY does not change isBUY(), and setBUY does not change
     * getISBUY(), so a caller that reads both must set both.
     */
    private String ISBUY;
    private boolean BUY;

    public FundEstimate() {
    }

    public String getFCODE() {
        return this.FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSHORTNAME() {
        return this.SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getGZTIME() {
        return this.GZTIME;
    }

    public void setGZTIME(String GZTIME) {
        this.GZTIME = GZTIME;
    }

    public String getGSZ() {
        return this.GSZ;
    }

    public void setGSZ(String GSZ) {
        this.GSZ = GSZ;
    }

    public String getGSZZL() {
        return this.GSZZL;
    }

    public void setGSZZL(String GSZZL) {
        this.GSZZL = GSZZL;
    }

    public String getISBUY() {
        return this.ISBUY;
    }

    public void setISBUY(String ISBUY) {
        this.ISBUY = ISBUY;
    }

    public boolean isBUY() {
        return this.BUY;
    }

    public void setBUY(boolean BUY) {
        this.BUY = BUY;
    }
}
