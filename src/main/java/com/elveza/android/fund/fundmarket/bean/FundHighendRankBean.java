/*
 * Ranking row that feeds its own FUNDCODE and FUNDNAME fields to the FundBaseBean code and name
 * getters. It keeps W, M, Q, HY, Y, TWY, TRY, FY, SY, SE and JZRQ as raw strings and turns
 * SELLSTATE into a display label. isBUY is fixed and does not look at SELLSTATE.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundBaseBean;

import java.io.Serializable;

public class FundHighendRankBean extends FundBaseBean implements Serializable {
    private String FUNDCODE;
    private String FUNDNAME;
    private String W;
    private String M;
    private String Q;
    private String HY;
    private String Y;
    private String TWY;
    private String TRY;
    private String FY;
    private String SY;
    private String SE;
    private String JZRQ;
    /**
     * 0 购买
     * 1 预约
     * 2 已售罄
     * 3 即将发售
     */
    private String SELLSTATE;
    /**
     * Overrides the base getter, so any base-class code that calls getFCODE on this bean gets
     * FUNDCODE. getSHORTNAME below does the same with FUNDNAME.
     */
    @Override
    public String getFCODE() {
        return FUNDCODE;
    }

    @Override
    public String getSHORTNAME() {
        return FUNDNAME;
    }


    /**
     * Uses exact string comparison with no trimming. Null or "" gives "--", "0" to "3" give the
     * labels listed in the SELLSTATE comment, and any other value, such as "4" or " 1", also gives
     * "--".
     */
    public String getSellStateDetail() {
        if (SELLSTATE == null || SELLSTATE.equals("")) {
            return "--";
        }
        if (SELLSTATE.equals("0")) {
            return "购买";
        } else if (SELLSTATE.equals("1")) {
            return "预约";
        } else if (SELLSTATE.equals("2")) {
            return "已售罄";
        } else if (SELLSTATE.equals("3")) {
            return "即将发售";
        } else {
            return "--";
        }
    }

    public FundHighendRankBean() {
    }

    public String getFUNDCODE() {
        return this.FUNDCODE;
    }

    public void setFUNDCODE(String FUNDCODE) {
        this.FUNDCODE = FUNDCODE;
    }

    public String getFUNDNAME() {
        return this.FUNDNAME;
    }

    public void setFUNDNAME(String FUNDNAME) {
        this.FUNDNAME = FUNDNAME;
    }

    public String getW() {
        return this.W;
    }

    public void setW(String w) {
        this.W = w;
    }

    public String getM() {
        return this.M;
    }

    public void setM(String m) {
        this.M = m;
    }

    public String getQ() {
        return this.Q;
    }

    public void setQ(String q) {
        this.Q = q;
    }

    public String getHY() {
        return this.HY;
    }

    public void setHY(String HY) {
        this.HY = HY;
    }

    public String getY() {
        return this.Y;
    }

    public void setY(String y) {
        this.Y = y;
    }

    public String getTWY() {
        return this.TWY;
    }

    public void setTWY(String TWY) {
        this.TWY = TWY;
    }

    public String getTRY() {
        return this.TRY;
    }

    public void setTRY(String TRY) {
        this.TRY = TRY;
    }

    public String getFY() {
        return this.FY;
    }

    public void setFY(String FY) {
        this.FY = FY;
    }

    public String getSY() {
        return this.SY;
    }

    public void setSY(String SY) {
        this.SY = SY;
    }

    public String getSE() {
        return this.SE;
    }

    public void setSE(String SE) {
        this.SE = SE;
    }

    /**
     * @return 始终为true
     */
    public boolean isBUY() {
        // Returns true whatever SELLSTATE holds, so a row that getSellStateDetail labels 已售罄 still
        // reports true here.
        return true;
    }

    public String getJZRQ() {
        return JZRQ;
    }

    public void setJZRQ(String JZRQ) {
        this.JZRQ = JZRQ;
    }

    public String getSELLSTATE() {
        return SELLSTATE;
    }

    public void setSELLSTATE(String SELLSTATE) {
        this.SELLSTATE = SELLSTATE;
    }
}
