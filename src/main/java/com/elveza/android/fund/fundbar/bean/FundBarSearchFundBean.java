/*
 * Holds one fund hit in a search result, and extends FundBarSearchBaseBean so it also carries the
 * index and group-last flag. Gson fills the fund code and name from the upper-case keys FCODE and
 * SHORTNAME, and the other annotated fields from keys matching their names.
 */
package com.elveza.android.fund.fundbar.bean;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索基金 Bean
 */
public class FundBarSearchFundBean extends FundBarSearchBaseBean {
// 基金代码
    @SerializedName("FCODE")
    private String fundCode;
    //基金名称
    @SerializedName("SHORTNAME")
    private String fundName;
    @SerializedName("FTYPE")
    private String FTYPE;
    @SerializedName("HIGHTLIGHT")
    private String HIGHTLIGHT;
    @SerializedName("P")
    private String P;
    @SerializedName("DEBUGFIELD")
    @Nullable
    private String DEBUGFIELD;
    private boolean isNotSupport;

    private String selfType;

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }


    public String getHIGHTLIGHT() {
        return HIGHTLIGHT;
    }

    public void setHIGHTLIGHT(String HIGHTLIGHT) {
        this.HIGHTLIGHT = HIGHTLIGHT;
    }

    public String getP() {
        return P;
    }

    public void setP(String p) {
        P = p;
    }

    public String getDEBUGFIELD() {
        return DEBUGFIELD;
    }

    public void setDEBUGFIELD(String DEBUGFIELD) {
        this.DEBUGFIELD = DEBUGFIELD;
    }

    public boolean isNotSupport() {
        return isNotSupport;
    }

    public void setNotSupport(boolean notSupport) {
        isNotSupport = notSupport;
    }

    public String getSelfType() {
        return selfType;
    }

    public void setSelfType(String selfType) {
        this.selfType = selfType;
    }
}
