/*
 * Represents one index search detail as a serializable holder of string metrics, a fund count and
 * an optional nested FundInfoBean describing a related fund. The outer bean and FundInfoBean both
 * carry INDEXCODE and INDEXNAME, set independently, so nothing keeps the two copies equal. All
 * metrics are raw strings left for callers to parse or format.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 指数
 *
 */
public class FundSearchDetailZSBean implements Serializable {

    private String INDEXTEXCH;
    private String BKID;
    private String INDEXCODE;
    private String INDEXNAME;
    private String PETTM;
    private String PEP100;
    private String PB;
    private String PBP100;
    private String GXL;
    /**
     * Null until setFundInfo runs, so reads through it need a null check; when present it is
     * written along with the outer object during serialization, which works because FundInfoBean
     * implements Serializable.
     */
    private FundInfoBean FundInfo;
    /**
     * An int defaulting to 0 when unset; setFundsNum uses a parameter named like the field, hence
     * this..
     */
    private int FundsNum;

    public String getINDEXTEXCH() {
        return INDEXTEXCH;
    }

    public void setINDEXTEXCH(String INDEXTEXCH) {
        this.INDEXTEXCH = INDEXTEXCH;
    }

    public String getBKID() {
        return BKID;
    }

    public void setBKID(String BKID) {
        this.BKID = BKID;
    }

    public String getINDEXCODE() {
        return INDEXCODE;
    }

    public void setINDEXCODE(String INDEXCODE) {
        this.INDEXCODE = INDEXCODE;
    }

    public String getINDEXNAME() {
        return INDEXNAME;
    }

    public void setINDEXNAME(String INDEXNAME) {
        this.INDEXNAME = INDEXNAME;
    }

    public String getPETTM() {
        return PETTM;
    }

    public void setPETTM(String PETTM) {
        this.PETTM = PETTM;
    }

    public String getPEP100() {
        return PEP100;
    }

    public void setPEP100(String PEP100) {
        this.PEP100 = PEP100;
    }

    public String getPB() {
        return PB;
    }

    public void setPB(String PB) {
        this.PB = PB;
    }

    public String getPBP100() {
        return PBP100;
    }

    public void setPBP100(String PBP100) {
        this.PBP100 = PBP100;
    }

    public String getGXL() {
        return GXL;
    }

    public void setGXL(String GXL) {
        this.GXL = GXL;
    }

    public FundInfoBean getFundInfo() {
        return FundInfo;
    }

    public void setFundInfo(FundInfoBean fundInfo) {
        FundInfo = fundInfo;
    }

    public int getFundsNum() {
        return FundsNum;
    }

    public void setFundsNum(int FundsNum) {
        this.FundsNum = FundsNum;
    }

    /**
     * Static, so it holds no reference to an outer instance and can be created and serialized on
     * its own.
     */
    public static class FundInfoBean implements Serializable {
        private String FCODE;
        private String INDEXCODE;
        private String INDEXNAME;
        private String SHORTNAME;
        private String RZDF;

        public String getFCODE() {
            return FCODE;
        }

        public void setFCODE(String FCODE) {
            this.FCODE = FCODE;
        }

        public String getINDEXCODE() {
            return INDEXCODE;
        }

        public void setINDEXCODE(String INDEXCODE) {
            this.INDEXCODE = INDEXCODE;
        }

        public String getINDEXNAME() {
            return INDEXNAME;
        }

        public void setINDEXNAME(String INDEXNAME) {
            this.INDEXNAME = INDEXNAME;
        }

        public String getSHORTNAME() {
            return SHORTNAME;
        }

        public void setSHORTNAME(String SHORTNAME) {
            this.SHORTNAME = SHORTNAME;
        }

        public String getRZDF() {
            return RZDF;
        }

        /**
         * Unlike the other setters here, the parameter is lowercase, so this. is not needed to
         * reach the field; the assignment would work without it.
         */
        public void setRZDF(String rzdf) {
            this.RZDF = rzdf;
        }
    }
}
