/*
 * Holds one list entry as upper-case string fields taken as they come, plus a FundHomeMoreLinkItem
 * link. Each field has a plain getter and setter, and nothing is parsed, checked or derived.
 */
package com.elveza.android.fund.centralis.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * Field names match the upper-case names exactly, including IS_QSSYPZ. Under Java serialization
 * the field names are part of the stored form, so renaming one stops older serialized instances
 * from filling that field.
 */
public class FundFixedListBean implements Serializable {
    private String FUNDCODE;
    private String FUNDNAME;
    /**
     * MININVEST, PROFITANNUAL and NAV hold text, not numbers, so any arithmetic or formatting
     * needs the caller to parse them and handle null.
     */
    private String MININVEST;
    private String PROFITANNUAL;
    private String OPERATIONPERIOD;
    /**
     * SELLSTATE, RISKLEVEL, MARK, VERTYPE and NAVMARK are free text with no enum or check here, so
     * any value passes straight through to callers.
     */
    private String SELLSTATE;
    private String PRODUCTTYPEMARK;
    private String IPESTART;
    private String VALUEDATE;
    private String IS_QSSYPZ;
    private String RISKLEVEL;
    private String MARK;
    private String VERTYPE;
    private String NAV;
    private String NAVMARK;
    /**
     * ISHOT and ISLOGIN are stored as strings rather than booleans, and how their text is read is
     * left to callers.
     */
    private String ISHOT;
    private String ISLOGIN;
    /**
     * Link object returned by reference. It is null until setLinkInfo is called.
     */
    private FundHomeMoreLinkItem LinkInfo;
    /**
     * This explicit no-arg constructor does nothing, and every field starts null. Removing it
     * changes nothing as long as no other constructor is added, since Java then supplies one.
     */
    public FundFixedListBean(){

    }

    public FundHomeMoreLinkItem getLinkInfo() {
        return LinkInfo;
    }

    public void setLinkInfo(FundHomeMoreLinkItem linkInfo) {
        LinkInfo = linkInfo;
    }

    public String getISLOGIN() {
        return ISLOGIN;
    }

    public void setISLOGIN(String ISLOGIN) {
        this.ISLOGIN = ISLOGIN;
    }

    public String getISHOT() {
        return ISHOT;
    }

    public void setISHOT(String ISHOT) {
        this.ISHOT = ISHOT;
    }

    public String getRISKLEVEL() {
        return RISKLEVEL;
    }

    public void setRISKLEVEL(String RISKLEVEL) {
        this.RISKLEVEL = RISKLEVEL;
    }

    public String getVALUEDATE() {
        return VALUEDATE;
    }

    public void setVALUEDATE(String VALUEDATE) {
        this.VALUEDATE = VALUEDATE;
    }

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

    public String getMININVEST() {
        return MININVEST;
    }

    public void setMININVEST(String MININVEST) {
        this.MININVEST = MININVEST;
    }

    public String getPROFITANNUAL() {
        return PROFITANNUAL;
    }

    public void setPROFITANNUAL(String PROFITANNUAL) {
        this.PROFITANNUAL = PROFITANNUAL;
    }

    public String getOPERATIONPERIOD() {
        return OPERATIONPERIOD;
    }

    public void setOPERATIONPERIOD(String OPERATIONPERIOD) {
        this.OPERATIONPERIOD = OPERATIONPERIOD;
    }

    public String getSELLSTATE() {
        return SELLSTATE;
    }

    public void setSELLSTATE(String SELLSTATE) {
        this.SELLSTATE = SELLSTATE;
    }

    public String getPRODUCTTYPEMARK() {
        return PRODUCTTYPEMARK;
    }

    public void setPRODUCTTYPEMARK(String PRODUCTTYPEMARK) {
        this.PRODUCTTYPEMARK = PRODUCTTYPEMARK;
    }

    public String getIPESTART() {
        return IPESTART;
    }

    public void setIPESTART(String IPESTART) {
        this.IPESTART = IPESTART;
    }

    public String getIS_QSSYPZ() {
        return IS_QSSYPZ;
    }

    public void setIS_QSSYPZ(String IS_QSSYPZ) {
        this.IS_QSSYPZ = IS_QSSYPZ;
    }

    public String getMARK() {
        return MARK;
    }

    public void setMARK(String MARK) {
        this.MARK = MARK;
    }

    public String getNAV() {
        return NAV;
    }

    public void setNAV(String NAV) {
        this.NAV = NAV;
    }

    public String getVERTYPE() {
        return VERTYPE;
    }

    public void setVERTYPE(String VERTYPE) {
        this.VERTYPE = VERTYPE;
    }

    public String getNAVMARK() {
        return NAVMARK;
    }

    public void setNAVMARK(String NAVMARK) {
        this.NAVMARK = NAVMARK;
    }
}
