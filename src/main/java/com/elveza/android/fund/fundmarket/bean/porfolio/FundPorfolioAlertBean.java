/*
 * Wraps one alert setting as a REMINDTYPE code and a SETVALUE string. Helpers read SETVALUE as a
 * number or a boolean and test REMINDTYPE against five fixed codes. Every comparison puts the
 * constant first, so a null field gives false instead of throwing.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

public class FundPorfolioAlertBean implements Serializable {
    private String REMINDTYPE;
    private String SETVALUE;

    public String getREMINDTYPE() {
        return REMINDTYPE;
    }

    public void setREMINDTYPE(String REMINDTYPE) {
        this.REMINDTYPE = REMINDTYPE;
    }

    public String getSETVALUE() {
        return SETVALUE;
    }

    public void setSETVALUE(String SETVALUE) {
        this.SETVALUE = SETVALUE;
    }

    /**
     * Parsing is delegated to DisplayFormatUtil.parseDoubleNoComma, so its result for null or
     * non-numeric text depends on that helper.
     */
    public double getValueDouble() {
        return DisplayFormatUtil.parseDoubleNoComma(this.SETVALUE);
    }
    
    /**
     * Only the exact lowercase text true gives true; TRUE, 1 or null give false.
     */
    public boolean getValueBoolean(){
        return "true".equals(this.SETVALUE);
    }

    /**
     * Each isType check is an exact, case-sensitive match against one code, so at most one of them
     * is true for any REMINDTYPE.
     */
    public boolean isTypeUNAV() {
        return "UNAV".equals(this.REMINDTYPE);
    }

    public boolean isTypeDNAV() {
        return "DNAV".equals(this.REMINDTYPE);
    }

    public boolean isTypeUNAVCHGRT() {
        return "UNAVCHGRT".equals(this.REMINDTYPE);
    }

    public boolean isTypeISDIVIDEND() {
        return "ISDIVIDEND".equals(this.REMINDTYPE);
    }

    public boolean isTypeISOPENDAY() {
        return "ISOPENDAY".equals(this.REMINDTYPE);
    }
}
