/*
 * Holds one entry of FundCaifuhaoStarManBean's Datas as five String values with plain accessors.
 * Every value stays a String, so any parsing is left to callers, and a value never set is null.
 * The fields are package-private, so classes in this package can bypass the accessors.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import java.io.Serializable;

public class FundCaifuhaostarManItemData implements Serializable {
    String FUNDCODE;
    String FUNDNAME;
    String MARK;
    String SYL;
    String SELLSTATE;

    public String getFUNDCODE() {
        return FUNDCODE;
    }

    public void setFUNDCODE(String FUNDCODE) {
        this.FUNDCODE = FUNDCODE;
    }

    public String getFUNDNAME() {
        return FUNDNAME;
    }

    public void setFUNDNAME(String FUNDNAME) {
        this.FUNDNAME = FUNDNAME;
    }

    public String getMARK() {
        return MARK;
    }

    public void setMARK(String MARK) {
        this.MARK = MARK;
    }

    public String getSELLSTATE() {
        return SELLSTATE;
    }

    public void setSELLSTATE(String SELLSTATE) {
        this.SELLSTATE = SELLSTATE;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }
}
