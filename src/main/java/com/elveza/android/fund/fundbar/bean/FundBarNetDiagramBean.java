/*
 * Serializable holder of five String values, DWJZ, FSRQ, JZZZL, NAVTYPE and LJJZ, each with a
 * getter and setter. Nothing is parsed or checked, so text stays exactly as set and unset fields
 * are null.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarNetDiagramBean implements Serializable{
    private String DWJZ;
    private String FSRQ;
    private String JZZZL;
    private String NAVTYPE;
    private String LJJZ;

    public String getFSRQ() {
        return FSRQ;
    }

    /**
     * The parameter shadows the field of the same name, so the this. prefix is required.
     */
    public void setFSRQ(String FSRQ) {
        this.FSRQ = FSRQ;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String DWJZ) {
        this.DWJZ = DWJZ;
    }

    public String getJZZZL() {
        return JZZZL;
    }

    public void setJZZZL(String JZZZL) {
        this.JZZZL = JZZZL;
    }

    public String getLJJZ() {
        return LJJZ;
    }

    public void setLJJZ(String LJJZ) {
        this.LJJZ = LJJZ;
    }

    public String getNAVTYPE() {
        return NAVTYPE;
    }

    public void setNAVTYPE(String NAVTYPE) {
        this.NAVTYPE = NAVTYPE;
    }
}
