/*
 * Holds the detail of one fund found by search. It has a code, an integer DataType, the lowercase
 * gsz, gszzl and gztime strings, value and return fields with rank companions, buy-window strings,
 * and a list of holdings rows in the nested HoldsBean. Apart from toString, every method reads or
 * writes one field, and the list is stored without a copy. Unlike FundRankBean it does not extend
 * FundBaseBean, so it carries its own FCODE.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

public class FundSearchDetailFundBean implements Serializable {

    /**
     * Builds a debug string listing FCODE through TEYI and then Holds, quoting each String field
     * but not DataType or the list. A null String prints inside the quotes, so an unset code shows
     * as FCODE='null'. ISBUY, ISSBDATE and ISSEDATE are left out, so two beans that differ only
     * there print the same. Holds prints through List.toString, and because HoldsBean has no
     * toString of its own, each row shows as its class name and hash code.
     */
    @Override
    public String toString() {
        return "FundSearchDetailFundBean{" +
                "FCODE='" + FCODE + '\'' +
                ", DataType=" + DataType +
                ", gsz='" + gsz + '\'' +
                ", gszzl='" + gszzl + '\'' +
                ", gztime='" + gztime + '\'' +
                ", DWJZ='" + DWJZ + '\'' +
                ", RZDF='" + RZDF + '\'' +
                ", FSRQ='" + FSRQ + '\'' +
                ", SYL_Z='" + SYL_Z + '\'' +
                ", RANKW='" + RANKW + '\'' +
                ", WSC='" + WSC + '\'' +
                ", SYL_3Y='" + SYL_3Y + '\'' +
                ", RANKQ='" + RANKQ + '\'' +
                ", QSC='" + QSC + '\'' +
                ", SYL_1N='" + SYL_1N + '\'' +
                ", RANKY='" + RANKY + '\'' +
                ", YSC='" + YSC + '\'' +
                ", LJJZ='" + LJJZ + '\'' +
                ", FTYI='" + FTYI + '\'' +
                ", TEYI='" + TEYI + '\'' +
                ", Holds=" + Holds +
                '}';
    }

    private String FCODE;
    /**
     * DataType is the only primitive field, so it reads 0 when absent, whereas the String fields
     * read null.
     */
    private int DataType;
    private String gsz;
    private String gszzl;
    private String gztime;
    private String DWJZ;
    private String RZDF;
    private String FSRQ;
    private String SYL_Z;
    /**
     * RANKW, RANKQ and RANKY follow SYL_Z, SYL_3Y and SYL_1N in field order and in toString, each
     * followed by WSC, QSC or YSC; the class checks nothing between them.
     */
    private String RANKW;
    private String WSC;
    private String SYL_3Y;
    private String RANKQ;
    private String QSC;
    private String SYL_1N;
    private String RANKY;
    private String YSC;
    private String LJJZ;
    private String FTYI;
    private String TEYI;

    /**
     * These three fields sit outside the block that toString prints, and their accessors come
     * first in the class. A new field also has to be added to toString by hand if it should appear
     * there.
     */
    private String ISBUY;
    private String ISSBDATE;
    private String ISSEDATE;
    /**
     * setHolds keeps the caller's list itself, so later changes to that list show up in this bean.
     */
    private List<HoldsBean> Holds;

    public String getISBUY() {
        return ISBUY;
    }

    public void setISBUY(String isbuy) {
        ISBUY = isbuy;
    }

    public String getISSBDATE() {
        return ISSBDATE;
    }

    public void setISSBDATE(String issbdate) {
        ISSBDATE = issbdate;
    }

    public String getISSEDATE() {
        return ISSEDATE;
    }

    public void setISSEDATE(String issedate) {
        ISSEDATE = issedate;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String fcode) {
        FCODE = fcode;
    }

    public int getDataType() {
        return DataType;
    }

    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getGsz() {
        return gsz;
    }

    public void setGsz(String gsz) {
        this.gsz = gsz;
    }

    public String getGszzl() {
        return gszzl;
    }

    public void setGszzl(String gszzl) {
        this.gszzl = gszzl;
    }

    public String getGztime() {
        return gztime;
    }

    public void setGztime(String gztime) {
        this.gztime = gztime;
    }

    public String getDWJZ() {
        return DWJZ;
    }

    public void setDWJZ(String dwjz) {
        DWJZ = dwjz;
    }

    public String getRZDF() {
        return RZDF;
    }

    public void setRZDF(String rzdf) {
        RZDF = rzdf;
    }

    public String getFSRQ() {
        return FSRQ;
    }

    public void setFSRQ(String fsrq) {
        FSRQ = fsrq;
    }

    public String getSYL_Z() {
        return SYL_Z;
    }

    public void setSYL_Z(String syl_z) {
        SYL_Z = syl_z;
    }

    public String getRANKW() {
        return RANKW;
    }

    public void setRANKW(String rankw) {
        RANKW = rankw;
    }

    public String getWSC() {
        return WSC;
    }

    public void setWSC(String wsc) {
        WSC = wsc;
    }

    public String getSYL_3Y() {
        return SYL_3Y;
    }

    public void setSYL_3Y(String syl_3y) {
        SYL_3Y = syl_3y;
    }

    public String getRANKQ() {
        return RANKQ;
    }

    public void setRANKQ(String rankq) {
        RANKQ = rankq;
    }

    public String getQSC() {
        return QSC;
    }

    public void setQSC(String qsc) {
        QSC = qsc;
    }

    public String getSYL_1N() {
        return SYL_1N;
    }

    public void setSYL_1N(String syl_1n) {
        SYL_1N = syl_1n;
    }

    public String getRANKY() {
        return RANKY;
    }

    public void setRANKY(String ranky) {
        RANKY = ranky;
    }

    public String getYSC() {
        return YSC;
    }

    public void setYSC(String ysc) {
        YSC = ysc;
    }

    public String getLJJZ() {
        return LJJZ;
    }

    public void setLJJZ(String ljjz) {
        LJJZ = ljjz;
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

    public List<HoldsBean> getHolds() {
        return Holds;
    }

    public void setHolds(List<HoldsBean> holds) {
        Holds = holds;
    }

    /**
     * Declared static, so a holdings row can be created without an outer bean. It is Serializable
     * as well, which Java serialization of the outer bean needs when Holds has rows. All five
     * values are strings with plain accessors.
     */
    public static class HoldsBean implements Serializable{
        private String CYGP;
        private String ChangeRatio;
        private String SName;
        private String TEXCH;
        private String ZJZBL;

        public String getCYGP() {
            return CYGP;
        }

        public void setCYGP(String cygp) {
            CYGP = cygp;
        }

        public String getTEXCH() {
            return TEXCH;
        }

        public void setTEXCH(String texch) {
            TEXCH = texch;
        }

        public String getSName() {
            return SName;
        }

        public void setSName(String sName) {
            SName = sName;
        }

        public String getChangeRatio() {
            return ChangeRatio;
        }

        public void setChangeRatio(String changeRatio) {
            ChangeRatio = changeRatio;
        }

        public String getZJZBL() {
            return ZJZBL;
        }

        public void setZJZBL(String zjzbl) {
            ZJZBL = zjzbl;
        }
    }
}
