/*
 * Describes a held fund found by search and exposes it as a Fund. The overrides map getmFundName
 * to SHORTNAME, getmFundCode to FCODE, getFullName to HIGHTLIGHT and getSyl to SYL, while
 * getSylType goes through getSYLTYPE. The stock fields HOLDSTOCK, STOCKNAME and ZJZBL are plain
 * storage with no logic. getmFundType reads FTYPE and falls back to getmDetailFundType when FTYPE
 * is empty.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.content.Context;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * <p/>
 * 持有基金
 */

public class FundSearchHoldFundsBean extends Fund implements Serializable {

    private String FCODE;
    private String FTYPE;
    private String HIGHTLIGHT;
    private boolean IsDelisting;
    private String SHORTNAME;
    private String SYL;
    private String SYLTYPE;
    private String P;
    private String DEBUGFIELD;
    /**
     * HOLDSTOCK, STOCKNAME and ZJZBL are kept as strings, so any numeric reading or formatting of
     * them is up to the caller.
     */
    private String HOLDSTOCK;
    private String STOCKNAME;
    private String ZJZBL;


    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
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

    /**
     * isIsDelisting and isDelisting, and both matching setters, share the single IsDelisting
     * field.
     */
    public boolean isIsDelisting() {
        return IsDelisting;
    }

    public void setIsDelisting(boolean IsDelisting) {
        this.IsDelisting = IsDelisting;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public void setSYLTYPE(String SYLTYPE) {
        this.SYLTYPE = SYLTYPE;
    }

    public boolean isDelisting() {
        return IsDelisting;
    }

    public void setDelisting(boolean delisting) {
        IsDelisting = delisting;
    }

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public String getDEBUGFIELD() {
        return DEBUGFIELD;
    }

    public void setDEBUGFIELD(String DEBUGFIELD) {
        this.DEBUGFIELD = DEBUGFIELD;
    }

    public String getHOLDSTOCK() {
        return HOLDSTOCK;
    }

    public void setHOLDSTOCK(String HOLDSTOCK) {
        this.HOLDSTOCK = HOLDSTOCK;
    }

    public String getSTOCKNAME() {
        return STOCKNAME;
    }

    public void setSTOCKNAME(String STOCKNAME) {
        this.STOCKNAME = STOCKNAME;
    }

    public String getZJZBL() {
        return ZJZBL;
    }

    public void setZJZBL(String ZJZBL) {
        this.ZJZBL = ZJZBL;
    }

    @Override
    public String getmFundName() {
        return getSHORTNAME();
    }

    @Override
    public String getmFundCode() {
        return getFCODE();
    }

    @Override
    public String getmFundType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(FTYPE)) {
            // The looked-up type is cached in FTYPE, so getFTYPE also returns it afterwards. When
            // both the field and the fallback are empty, each call repeats the lookup and returns
            // an empty string.
            FTYPE = getmDetailFundType(context);
        }
        return DisplayFormatUtil.isEmptyValue(FTYPE) ? "" : FTYPE;
    }

    @Override
    public String getFullName() {
        return getHIGHTLIGHT();
    }

    @Override
    public String getSyl() {
        return getSYL();
    }

    @Override
    public String getSylType() {
        return getSYLTYPE();
    }

    /**
     * Returns the same fixed literal label for every instance, whatever setSYLTYPE stored, and
     * getSylType passes that label on unchanged.
     */
    public String getSYLTYPE() {
        return "持仓比例";
    }

}
