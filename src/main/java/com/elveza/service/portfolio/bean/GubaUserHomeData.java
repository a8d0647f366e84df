/*
 * Holds the summary for a user's home page: three labels, portfolio and follower counts, rate
 * title and text, account and portfolio name, owner identity, daily rate, a net-value string and
 * two flags. Two string flags, isowened and isZhuhe, are exposed as booleans that are true only
 * for the exact string "1". Everything else passes through as raw text. zuheflag is an int with a
 * getter only, so it stays 0 unless something outside these accessors sets it.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

public class GubaUserHomeData {

    private String label1;
    private String label2;
    private String label3;
    private String zuheCnt;
    /**
     * Counts arrive as strings; parse them before arithmetic.
     */
    private String conCnt;

    public GubaUserHomeData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getLabel1() {
        return label1;
    }

    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public String getZuheCnt() {
        return zuheCnt;
    }

    public void setZuheCnt(String zuheCnt) {
        this.zuheCnt = zuheCnt;
    }

    public String getConCnt() {
        return conCnt;
    }

    public void setConCnt(String conCnt) {
        this.conCnt = conCnt;
    }

    private String rateTitle;

    public String getRateTitle() {
        return rateTitle;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    /**
     * Reads rateForApp, which is declared just below this getter.
     */
    public String getRateForApp() {
        return rateForApp;
    }

    public void setRateForApp(String rateForApp) {
        this.rateForApp = rateForApp;
    }

    private String rateForApp;

    private String zjzh;
    private String zhuheName;

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public void setZhuheName(String zhuheName) {
        this.zhuheName = zhuheName;
    }

    /**
     * Null or empty short-circuits to false. Otherwise only "1" gives true, so "0", "true" or " 1"
     * all give false.
     */
    public boolean getIsowened() {
        return !TextUtils.isEmpty(isowened) && "1".equals(isowened);
    }

    public void setIsowened(String isowened) {
        this.isowened = isowened;
    }

    private String isowened;
    private String userid;
    private String uidNick;
    private String ykRateDay;
    private String isZhuhe;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUidNick() {
        return uidNick;
    }

    public void setUidNick(String uidNick) {
        this.uidNick = uidNick;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }

    public void setYkRateDay(String ykRateDay) {
        this.ykRateDay = ykRateDay;
    }

    /**
     * Same exact-"1" rule as getIsowened. For example, "1" gives true and "2" gives false.
     */
    public boolean getIsZhuhe() {
        return !TextUtils.isEmpty(isZhuhe) && "1".equals(isZhuhe);
    }

    public void setIsZhuhe(String isZhuhe){
        this.isZhuhe = isZhuhe;
    }

    private String JZ;

    public String getJZ() {
        return JZ;
    }

    /**
     * The lowercase parameter is written into the uppercase JZ field.
     */
    public void setJZ(String jz) {
        this.JZ = jz;
    }

    /**
     * Int field with no setter, so it defaults to 0.
     */
    private int zuheflag;

    public int getZuheflag() {
        return zuheflag;
    }


}
