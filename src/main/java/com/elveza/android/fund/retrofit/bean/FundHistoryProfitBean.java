/*
 * One row of profit history with five string fields named by short upper-case codes. Each has a
 * getter and setter with no parsing or validation, so every value stays as the source text. The
 * field names double as the keys a name-based JSON mapper would match.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * 历史收益弹框
 */
public class FundHistoryProfitBean implements Serializable {

    private String SYLA;
    private String SE;
    private String PDATE;
    private String FCODE;
    private String SYLB;

    public String getPDATE() {
        return PDATE;
    }

    public void setPDATE(String PDATE) {
        this.PDATE = PDATE;
    }

    public String getSE() {
        return SE;
    }

    public void setSE(String SE) {
        this.SE = SE;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getSYLA() {
        return SYLA;
    }

    public void setSYLA(String SYLA) {
        this.SYLA = SYLA;
    }

    public String getSYLB() {
        return SYLB;
    }

    public void setSYLB(String SYLB) {
        this.SYLB = SYLB;
    }
}
