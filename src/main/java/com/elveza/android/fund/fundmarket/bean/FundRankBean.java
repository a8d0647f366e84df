/*
 * Holds one row of a fund ranking list: dates, values, return figures for a range of periods and
 * product details, nearly all as strings, on top of FundBaseBean, which supplies the fund code.
 * Most methods are plain accessors, and three add behaviour. getType fills a cached fund type from
 * FundUserManager on first use. getJZXH and getJZRQ replace a null field with fixed placeholder
 * text, so those two getters never return null.
 */
package com.elveza.android.fund.fundmarket.bean;

import android.content.Context;

import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundRankBean extends FundBaseBean {
    /**
     * Field names match the accessor suffixes exactly (getSYL_1N reads SYL_1N), and renaming a
     * field changes the Java-serialized form of the bean.
     */
    private String FEATURE;
    private String FUNDTYPE;
    private String FSRQ;
    private String DWJZ;
    private String RZDF;
    private String SYI;
    private String FTYI;
    private String TEYI;
    /**
     * The SYL_ return fields stay as strings and this class never parses them, so formatting and
     * empty-value checks fall to callers.
     */
    private String SYL_Z;
    private String SYL_Y;

    private String SYL_1N;
    private String SYL_2N;
    private String SYL_3N;

    private String SYL_JN;
    private String SYL_LN;
    private String SYL_5N;
    private String SYL_3Y;
    private String SYL_6Y;
    private String BAGTYPE;
    /**
     * BUY is the only primitive among the data fields and reads false when never set.
     */
    private boolean BUY;
    private String TARGETYIELD;
    private String CYCLE;
    private String IPESTART;
    private String IPEEND;
    private String KFR;
    private String LEVERAGE;

    private String TFYI;

    private String IPEDAY;
    private String LJJZ;

    /**
     * Not a data column but a cache for getType, filled only there; it is not transient, so a
     * serialized bean carries the cached value with it.
     */
    private String mFundType;
    private String HLDWJZ;
    private String JZXH;
    private String JZRQ;

    /**
     * Returns the cached type when DisplayFormatUtil.isEmptyValue says it holds something.
     * Otherwise it asks FundUserManager.queryFundName for the type of getFCODE() and stores the
     * answer. If that lookup also yields an empty value, the empty result is stored, the next call
     * queries again, and every call on such a bean repeats the lookup. The Context is used only
     * for that lookup.
     */
    @Override
    public String getType(Context context) {
        if (DisplayFormatUtil.isEmptyValue(mFundType)) {
            mFundType = FundUserManager.queryFundName(context, getFCODE());
        }
        return mFundType;
    }
    public String getFUNDTYPE() {
        return FUNDTYPE;
    }

    public void setFUNDTYPE(String fundtype) {
        FUNDTYPE = fundtype;
    }

    public String getFEATURE() {
        return FEATURE;
    }

    public void setFEATURE(String feature) {
        FEATURE = feature;
    }

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String fsrq) {
        FSRQ = fsrq;
    }

    public String getRZDF() {
        return RZDF;
    }

    public void setRZDF(String rzdf) {
        RZDF = rzdf;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String dwjz) {
        DWJZ = dwjz;
    }

    public String getSYI() {
        return SYI;
    }

    public void setSYI(String syi) {
        SYI = syi;
    }

    public String getFTYI() {
        return FTYI;
    }

    public void setFTYI(String ftyi) {
        FTYI = ftyi;
    }

    public String getTEYI() {
        return TEYI;
    }

    public void setTEYI(String teyi) {
        TEYI = teyi;
    }

    public String getTFYI() {
        return TFYI;
    }

    public void setTFYI(String tfyi) {
        TFYI = tfyi;
    }

    public String getSYL_Z() {
        return SYL_Z;
    }

    public void setSYL_Z(String syl_z) {
        SYL_Z = syl_z;
    }

    public String getSYL_Y() {
        return SYL_Y;
    }

    public void setSYL_Y(String sylY) {
        SYL_Y = sylY;
    }

    public String getSYL_3Y() {
        return SYL_3Y;
    }

    public void setSYL_3Y(String syl_3y) {
        SYL_3Y = syl_3y;
    }

    public String getSYL_6Y() {
        return SYL_6Y;
    }

    public void setSYL_6Y(String syl_6y) {
        SYL_6Y = syl_6y;
    }

    public String getSYL_1N() {
        return SYL_1N;
    }

    public void setSYL_1N(String syl_1n) {
        SYL_1N = syl_1n;
    }

    public String getSYL_2N() {
        return SYL_2N;
    }

    public void setSYL_2N(String sylN) {
        SYL_2N = sylN;
    }

    public String getSYL_3N() {
        return SYL_3N;
    }

    public void setSYL_3N(String syl_3n) {
        SYL_3N = syl_3n;
    }

    public String getSYL_JN() {
        return SYL_JN;
    }

    public void setSYL_JN(String sylJN) {
        SYL_JN = sylJN;
    }

    public String getSYL_LN() {
        return SYL_LN;
    }

    public void setSYL_LN(String sylLN) {
        SYL_LN = sylLN;
    }

    public String getBAGTYPE() {
        return BAGTYPE;
    }

    public void setBAGTYPE(String bagtype) {
        BAGTYPE = bagtype;
    }

    public boolean isBUY() {
        return BUY;
    }

    public void setBUY(boolean buy) {
        BUY = buy;
    }

    public String getTARGETYIELD() {
        return TARGETYIELD;
    }

    public void setTARGETYIELD(String targetyield) {
        TARGETYIELD = targetyield;
    }

    public String getCYCLE() {
        return CYCLE;
    }

    public void setCYCLE(String cycle) {
        CYCLE = cycle;
    }

    public String getIPESTART() {
        return IPESTART;
    }

    public void setIPESTART(String ipestart) {
        IPESTART = ipestart;
    }

    public String getIPEEND() {
        return IPEEND;
    }

    public void setIPEEND(String ipeend) {
        IPEEND = ipeend;
    }

    public String getKFR() {
        return KFR;
    }

    public void setKFR(String kfr) {
        KFR = kfr;
    }

    public String getLEVERAGE() {
        return LEVERAGE;
    }

    public void setLEVERAGE(String leverage) {
        LEVERAGE = leverage;
    }

    public String getSYL_5N() {
        return SYL_5N;
    }

    public void setSYL_5N(String syl_5n) {
        SYL_5N = syl_5n;
    }

    public String getIPEDAY() {
        return IPEDAY;
    }

    public void setIPEDAY(String ipeday) {
        IPEDAY = ipeday;
    }

    public String getLJJZ() {
        return LJJZ;
    }

    public void setLJJZ(String ljjz) {
        LJJZ = ljjz;
    }

    public String getHLDWJZ() {
        return HLDWJZ;
    }

    public void setHLDWJZ(String hldwjz) {
        HLDWJZ = hldwjz;
    }

    /**
     * Only null triggers the fallback. An empty string set through setJZXH comes back unchanged,
     * while an unset field yields the placeholder text and never null.
     */
    public String getJZXH() {
        if (JZXH!=null){
            return JZXH;
        }else {
            return "木有";
        }
    }

    public void setJZXH(String jzxh) {
        JZXH = jzxh;
    }

    /**
     * Same null-only fallback as getJZXH, with its own placeholder text; calling setJZRQ(null)
     * brings the placeholder back.
     */
    public String getJZRQ() {
        if (JZRQ!=null){
            return JZRQ;
        }else {
            return "也木有";
        }
    }

    public void setJZRQ(String jzrq) {
        JZRQ = jzrq;
    }
}
