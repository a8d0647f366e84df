/*
 * Keeps one row of a fund manager's tenure record: the fund code, its short name, start and end
 * dates of the tenure and the return over it. All values are strings with plain getters and
 * setters.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundMBManagerPassBean implements Serializable {

    /**
     * Fund code linking this tenure row to a fund.
     */
    private String FCODE;
    private String SHORTNAME;//SHORTNAME		授予此基金经理的基金简称
    private String FEMPDATE;//FEMPDATE		任职时间
    /**
     * End date of the tenure as text; a current tenure may arrive empty or null, so date parsing
     * must allow for that.
     */
    private String LEMPDATE;//LEMPDATE		离任时间
    /**
     * Tenure return kept as text, possibly signed, so callers parse before comparing.
     */
    private String PENAVGROWTH;//PENAVGROWTH		任职回报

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

    public String getFEMPDATE() {
        return FEMPDATE;
    }

    public void setFEMPDATE(String FEMPDATE) {
        this.FEMPDATE = FEMPDATE;
    }

    public String getLEMPDATE() {
        return LEMPDATE;
    }

    public void setLEMPDATE(String LEMPDATE) {
        this.LEMPDATE = LEMPDATE;
    }

    public String getPENAVGROWTH() {
        return PENAVGROWTH;
    }

    public void setPENAVGROWTH(String PENAVGROWTH) {
        this.PENAVGROWTH = PENAVGROWTH;
    }

}
