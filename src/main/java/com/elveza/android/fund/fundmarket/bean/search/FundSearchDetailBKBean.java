/*
 * Holds one sector's detail figures as a serializable bag of strings plus a fund count, with plain
 * accessors. Period changes, the average change and both dates are kept as raw text, so
 * formatting, parsing and comparison are left to the code reading them.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

/**
 * 板块详情
 */
public class FundSearchDetailBKBean implements Serializable {

    private String BKID;
    private String BKName;
    /**
     * A String, so a missing value arrives as null rather than 0.
     */
    private String AverageNewCHG;

    // 各区间涨幅
    private String W;//近1周
    private String M;// 近1月
    private String Q;//近季度
    private String HY;//近半年
    private String Y;//  近一年
    private String TWY;//近两年
    private String NewPriceDate;// 最新价格日期
    /**
     * PDate and NewPriceDate are separate strings; neither is derived from the other.
     */
    private String PDate;// 日期
    /**
     * An int defaulting to 0 when never set, so an absent count cannot be told from an explicit
     * zero.
     */
    private int FundsNum;// 对应的板块基金个数

    public String getBKID() {
        return BKID;
    }

    public void setBKID(String BKID) {
        this.BKID = BKID;
    }

    public String getBKName() {
        return BKName;
    }

    public void setBKName(String BKName) {
        this.BKName = BKName;
    }

    public String getAverageNewCHG() {
        return AverageNewCHG;
    }

    public void setAverageNewCHG(String AverageNewCHG) {
        this.AverageNewCHG = AverageNewCHG;
    }

    public String getW() {
        return W;
    }

    /**
     * Parameters that repeat a field's name need this.; setFundsNum instead uses a lowercase
     * parameter and assigns directly.
     */
    public void setW(String W) {
        this.W = W;
    }

    public String getM() {
        return M;
    }

    public void setM(String M) {
        this.M = M;
    }

    public String getQ() {
        return Q;
    }

    public void setQ(String Q) {
        this.Q = Q;
    }

    public String getHY() {
        return HY;
    }

    public void setHY(String HY) {
        this.HY = HY;
    }

    public String getY() {
        return Y;
    }

    public void setY(String Y) {
        this.Y = Y;
    }

    public String getTWY() {
        return TWY;
    }

    public void setTWY(String TWY) {
        this.TWY = TWY;
    }

    public String getNewPriceDate() {
        return NewPriceDate;
    }

    public void setNewPriceDate(String NewPriceDate) {
        this.NewPriceDate = NewPriceDate;
    }

    public String getPDate() {
        return PDate;
    }

    public void setPDate(String PDate) {
        this.PDate = PDate;
    }

    public int getFundsNum() {
        return FundsNum;
    }

    public void setFundsNum(int fundsNum) {
        FundsNum = fundsNum;
    }
}
