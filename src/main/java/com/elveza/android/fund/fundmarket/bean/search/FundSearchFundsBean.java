/*
 * Maps a fund search result onto the shared Fund type. The upper-case fields hold the raw values,
 * and the overridden Fund getters read them directly: getmFundName returns SHORTNAME, getmFundCode
 * returns FCODE, getFullName returns HIGHTLIGHT, getSyl returns SYL and getSylType returns
 * SYLTYPE. getmFundType fills FTYPE lazily from getmDetailFundType when FTYPE is empty.
 * setFundData pushes the same fields into the Fund base through its setters; it is a one-time
 * copy, so later field changes reach the base only if it is called again.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.content.Context;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;

/**
 * <p/>
 * 基金
 */

public class FundSearchFundsBean extends Fund implements Serializable {
    private String FCODE;
    private String ShowFCode;
    private String T;
    private String FTYPE;
    private String SHORTNAME;
    private String P;
    private String HIGHTLIGHT;
    private String DEBUGFIELD;
    private String SYL;
    private String SYLTYPE;
    private boolean IsDelisting;
    private String ABBNAME;
    private String ABBTNAME;
    private String EsScore;
    private String ForeShortName;

    public int getSecondFCodeType() {
        return SecondFCodeType;
    }

    public void setSecondFCodeType(int secondFCodeType) {
        SecondFCodeType = secondFCodeType;
    }

    /**
     * Declared after its accessors. Like the other primitive fields, it defaults to 0 when nothing
     * sets it.
     */
    private int SecondFCodeType;

    public String getForeShortName() {
        return ForeShortName;
    }

    public void setForeShortName(String foreShortName) {
        ForeShortName = foreShortName;
    }

    /**
     * isDelisting/setDelisting and isIsDelisting/setIsDelisting both read and write the single
     * IsDelisting field, so the two pairs always agree.
     */
    public boolean isDelisting() {
        return IsDelisting;
    }

    public void setDelisting(boolean delisting) {
        IsDelisting = delisting;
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
        // The fallback result is stored back into FTYPE. After the first non-empty result, later
        // calls and getFTYPE return it without calling getmDetailFundType again; if the fallback
        // is also empty, the lookup repeats on every call.
        if (DisplayFormatUtil.isEmptyValue(FTYPE)) {
            FTYPE = getmDetailFundType(context);
        }
        // Never returns null: anything DisplayFormatUtil.isEmptyValue treats as empty comes back
        // as an empty string.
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

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String FCODE) {
        this.FCODE = FCODE;
    }

    public String getShowFCode() {
        return ShowFCode;
    }

    public void setShowFCode(String ShowFCode) {
        this.ShowFCode = ShowFCode;
    }

    public String getT() {
        return T;
    }

    public void setT(String T) {
        this.T = T;
    }

    public String getFTYPE() {
        return FTYPE;
    }

    public void setFTYPE(String FTYPE) {
        this.FTYPE = FTYPE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String SHORTNAME) {
        this.SHORTNAME = SHORTNAME;
    }

    public String getP() {
        return P;
    }

    public void setP(String P) {
        this.P = P;
    }

    public String getHIGHTLIGHT() {
        return HIGHTLIGHT;
    }

    public void setHIGHTLIGHT(String HIGHTLIGHT) {
        this.HIGHTLIGHT = HIGHTLIGHT;
    }

    public String getDEBUGFIELD() {
        return DEBUGFIELD;
    }

    public void setDEBUGFIELD(String DEBUGFIELD) {
        this.DEBUGFIELD = DEBUGFIELD;
    }

    public String getSYL() {
        return SYL;
    }

    public void setSYL(String SYL) {
        this.SYL = SYL;
    }

    public String getSYLTYPE() {
        return SYLTYPE;
    }

    public void setSYLTYPE(String SYLTYPE) {
        this.SYLTYPE = SYLTYPE;
    }

    public boolean isIsDelisting() {
        return IsDelisting;
    }

    public void setIsDelisting(boolean IsDelisting) {
        this.IsDelisting = IsDelisting;
    }

    public String getABBNAME() {
        return ABBNAME;
    }

    public void setABBNAME(String ABBNAME) {
        this.ABBNAME = ABBNAME;
    }

    public String getABBTNAME() {
        return ABBTNAME;
    }

    public void setABBTNAME(String ABBTNAME) {
        this.ABBTNAME = ABBTNAME;
    }

    public String getEsScore() {
        return EsScore;
    }

    public void setEsScore(String EsScore) {
        this.EsScore = EsScore;
    }


    /**
     * Run this after the fields are populated. FTYPE is copied as it currently stands, without the
     * getmFundType fallback, and T goes to setmFundTypeCode.
     */
    public void setFundData() {
        setmFundName(getSHORTNAME());
        setmFundCode(getFCODE());
        setmFundTypeCode(getT());
        setmFundType(getFTYPE());
        setFullName(getHIGHTLIGHT());
        setSyl(getSYL());
        setSylType(getSYLTYPE());
        setFCodeType(getFCodeType());
    }

}
