/*
 * Holds one point of a fund's cumulative-return series as raw strings keyed by date, with a getter
 * and setter per field and no parsing or validation.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * 基金档案里 累计收益走势 的bean JSON对象里的字段：
 * "PDATE":"2015-07-13", "SE":"1.5974", "FCODE":"000029", "SYLA":"0",
 * "SYLB":"-0.1100"
 */
public class FundBarTotalProfitBean implements Serializable {

    /**
     * 几月几日（例如：2016-07-25）
     */
    private String PDATE;
    /**
     * 累计收益（值）
     */
    private String SE;
    /**
     * 基金代码
     */
    private String FCODE;
    /**
     * 累计净值（值）
     */
    private String SYLA;
    /**
     * 增长百分比
     */
    private String SYLB;

    public String getPDATE() {
        return PDATE;
    }

    public void setPDATE(String pDATE) {
        PDATE = pDATE;
    }

    /**
     * Decimal text such as "1.5974"; callers must parse it themselves before plotting.
     */
    public String getSE() {
        return SE;
    }

    public void setSE(String sE) {
        SE = sE;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String fCODE) {
        FCODE = fCODE;
    }

    public String getSYLA() {
        return SYLA;
    }

    public void setSYLA(String sYLA) {
        SYLA = sYLA;
    }

    /**
     * Signed decimal text such as "-0.1100", so a parser must accept a leading minus sign.
     */
    public String getSYLB() {
        return SYLB;
    }

    public void setSYLB(String sYLB) {
        SYLB = sYLB;
    }

}
