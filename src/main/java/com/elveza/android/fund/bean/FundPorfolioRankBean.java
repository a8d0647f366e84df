/*
 * Holds one ranked fund row: accumulated and unit values, period returns, rank figures, period and
 * leverage texts, standard deviation and Sharpe values, and a buy flag. Every value is kept as a
 * String, so numbers reach callers as text and must be parsed before any arithmetic. The one
 * method with logic, getType, resolves the fund's type name through FundUserManager.queryFundName,
 * using the code from the inherited getFCODE. It keeps the result in mFundType so later calls can
 * skip the lookup.
 */
package com.elveza.android.fund.bean;

import android.content.Context;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

/**
 * Extends FundBaseBean, so the fund code used in getType comes from inherited state rather than
 * from a field declared here.
 */
public class FundPorfolioRankBean extends FundBaseBean {

    /*
     * "FCODE":基金代码 "SHORTNAME":基金名简称 "LJJZ":累积净值 "RZDF":日增长率
     * "FEATURE":"HHXG,LOF,INDEX,INTEREST" -Health,FOF,NEW
     * "SYL_Z":近1周收益率 "SYL_Y":近1月收益率 "SYL_3Y":近3月收益率
     * "SYL_6Y":近6月收益率 "SYL_1N":近1年收益率 "SYL_2N":近2年收益率
     * "SYL_3N":近3年收益率 "SYL_JN":今年来收益率 "SYL_LN":成立来收益率 "FTYI"
     * :基金近1年亏损的排名(number) "TFYI":基金累计分红的排名(number) "TEYI":基金近6年收益率的排名(number)
     * SHARP1 夏普比率 STDDEV1标准差
     */
    private String LJJZ, FUNDTYPE, FEATURE, FSRQ, RZDF, DWJZ, SYI, FTYI, TEYI,
            TFYI, SYL_Z, SYL_Y, SYL_3Y, SYL_6Y, SYL_1N, SYL_2N, SYL_3N, SYL_JN,
            SYL_LN, BAGTYPE, TARGETYIELD, CYCLE, IPESTART, IPEEND, KFR,
            LEVERAGE, SYL_5N, IPEDAY, DIYSYL, STDDEV1, SHARP1, DIYDATE;
    /**
     * A primitive boolean, so it reads as false until setBUY is called.
     */
    private boolean BUY;
    /**
     * Has no setter and is filled only by getType. Because it is an instance field, each row
     * object caches its own result.
     */
    private String mFundType;

    /**
     * Overrides the base class hook. The supplied Context is passed straight to the lookup and is
     * not stored.
     */
    @Override
    public String getType(Context mContext) {
        // The check runs on every call. While the cached value still counts as empty under
        // DisplayFormatUtil.isEmptyValue, each call repeats the lookup instead of returning early.
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            // Depends on getFCODE already holding this row's code, so the inherited field must be
            // populated before the first call.
            mFundType = FundUserManager.queryFundName(mContext, getFCODE());
        }
        // Whatever the lookup returned is passed on unchanged, including an empty value.
        return mFundType;
    }

    public String getLJJZ() {
        return LJJZ;
    }

    public void setLJJZ(String lJJZ) {
        LJJZ = lJJZ;
    }

    public String getFUNDTYPE() {
        return FUNDTYPE;
    }

    public void setFUNDTYPE(String fUNDTYPE) {
        FUNDTYPE = fUNDTYPE;
    }

    public String getFEATURE() {
        return FEATURE;
    }

    public void setFEATURE(String fEATURE) {
        FEATURE = fEATURE;
    }

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String fSRQ) {
        FSRQ = fSRQ;
    }

    public String getRZDF() {
        return RZDF;
    }

    public void setRZDF(String rZDF) {
        RZDF = rZDF;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String dWJZ) {
        DWJZ = dWJZ;
    }

    public String getSYI() {
        return SYI;
    }

    public void setSYI(String sYI) {
        SYI = sYI;
    }

    public String getFTYI() {
        return FTYI;
    }

    public void setFTYI(String fTYI) {
        FTYI = fTYI;
    }

    public String getTEYI() {
        return TEYI;
    }

    public void setTEYI(String tEYI) {
        TEYI = tEYI;
    }

    public String getTFYI() {
        return TFYI;
    }

    public void setTFYI(String tFYI) {
        TFYI = tFYI;
    }

    public String getSYL_Z() {
        return SYL_Z;
    }

    public void setSYL_Z(String sYL_Z) {
        SYL_Z = sYL_Z;
    }

    public String getSYL_Y() {
        return SYL_Y;
    }

    public void setSYL_Y(String sYL_Y) {
        SYL_Y = sYL_Y;
    }

    public String getSYL_3Y() {
        return SYL_3Y;
    }

    public void setSYL_3Y(String sYL_3Y) {
        SYL_3Y = sYL_3Y;
    }

    public String getSYL_6Y() {
        return SYL_6Y;
    }

    public void setSYL_6Y(String sYL_6Y) {
        SYL_6Y = sYL_6Y;
    }

    public String getSYL_1N() {
        return SYL_1N;
    }

    public void setSYL_1N(String sYL_1N) {
        SYL_1N = sYL_1N;
    }

    public String getSYL_2N() {
        return SYL_2N;
    }

    public void setSYL_2N(String sYL_2N) {
        SYL_2N = sYL_2N;
    }

    public String getSYL_3N() {
        return SYL_3N;
    }

    public void setSYL_3N(String sYL_3N) {
        SYL_3N = sYL_3N;
    }

    public String getSYL_JN() {
        return SYL_JN;
    }

    public void setSYL_JN(String sYL_JN) {
        SYL_JN = sYL_JN;
    }

    public String getSYL_LN() {
        return SYL_LN;
    }

    public void setSYL_LN(String sYL_LN) {
        SYL_LN = sYL_LN;
    }

    public String getBAGTYPE() {
        return BAGTYPE;
    }

    public void setBAGTYPE(String bAGTYPE) {
        BAGTYPE = bAGTYPE;
    }

    public boolean isBUY() {
        return BUY;
    }

    public void setBUY(boolean bUY) {
        BUY = bUY;
    }

    public String getTARGETYIELD() {
        return TARGETYIELD;
    }

    public void setTARGETYIELD(String tARGETYIELD) {
        TARGETYIELD = tARGETYIELD;
    }

    public String getCYCLE() {
        return CYCLE;
    }

    public void setCYCLE(String cYCLE) {
        CYCLE = cYCLE;
    }

    public String getIPESTART() {
        return IPESTART;
    }

    public void setIPESTART(String iPESTART) {
        IPESTART = iPESTART;
    }

    public String getIPEEND() {
        return IPEEND;
    }

    public void setIPEEND(String iPEEND) {
        IPEEND = iPEEND;
    }

    public String getKFR() {
        return KFR;
    }

    public void setKFR(String kFR) {
        KFR = kFR;
    }

    public String getLEVERAGE() {
        return LEVERAGE;
    }

    public void setLEVERAGE(String lEVERAGE) {
        LEVERAGE = lEVERAGE;
    }

    public String getSYL_5N() {
        return SYL_5N;
    }

    public void setSYL_5N(String sYL_5N) {
        SYL_5N = sYL_5N;
    }

    public String getIPEDAY() {
        return IPEDAY;
    }

    public void setIPEDAY(String iPEDAY) {
        IPEDAY = iPEDAY;
    }

    /**
     * The DIYSYL getter and setter are separated by the STDDEV1 getter. Both halves of each pair
     * still touch only their own field.
     */
    public String getDIYSYL() {
        return DIYSYL;
    }

    public String getSTDDEV1() {
        return STDDEV1;
    }

    public void setSTDDEV1(String sTDDEV1) {
        STDDEV1 = sTDDEV1;
    }

    public void setDIYSYL(String dIYSYL) {
        DIYSYL = dIYSYL;
    }

    public String getSHARP1() {
        return SHARP1;
    }

    public void setSHARP1(String sHARP1) {
        SHARP1 = sHARP1;
    }

    public String getDIYDATE() {
        return DIYDATE;
    }

    public void setDIYDATE(String dIYDATE) {
        DIYDATE = dIYDATE;
    }
}
