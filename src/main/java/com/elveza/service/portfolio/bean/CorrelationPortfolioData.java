/*
 * Holds one user's position in a portfolio as plain strings: identity, last purchase, cost,
 * account, quantity, total and rates. Every field has a getter and setter. The owned flag is the
 * only field that is turned into a boolean on the way out. Values stay as raw text, so any number
 * here has to be parsed before arithmetic.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

public class CorrelationPortfolioData {

    // 当前用户资讯
    private String userid ;
    private String uidNick;
    // 最近买入价格
    private String lastBuyPrc;
    private String lastBuyDate ;
    private String lastBuyTime ;
    // 成本价
    private String cbj;

    public CorrelationPortfolioData() {
        // Boolean.FALSE unboxes to false, so this print never runs; the statement only makes the
        // constructor refer to Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCbj() {
        return cbj;
    }

    public void setCbj(String cbj) {
        this.cbj = cbj;
    }

    private String zhuheName ;
    private String isowened ;

    public boolean getIsowened() {
        // Returns true only for the exact string "1". Null or empty input stops at the isEmpty
        // test, and any other text such as "0" or "yes" fails the equals.
        return !TextUtils.isEmpty(isowened) && "1".equals(isowened);
    }

    /**
     * Stores the raw string while the getter hands back a boolean, so this getter and setter pair
     * does not round-trip the value.
     */
    public void setIsowened(String isowened) {
        this.isowened = isowened;
    }

    /**
     * These five values and the rates are kept as unparsed strings, so an empty or non-numeric
     * value passes through unchecked.
     */
    private String zjzh  ;
    private String drsl  ;
    private String zzc  ;
    private String ykRateYear  ;
    private String holdRat  ;

    public String getZhuheName() {
        return zhuheName;
    }

    public void setZhuheName(String zhuheName) {
        this.zhuheName = zhuheName;
    }

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getDrsl() {
        return drsl;
    }

    public void setDrsl(String drsl) {
        this.drsl = drsl;
    }

    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }

    public String getYkRateYear() {
        return ykRateYear;
    }

    public void setYkRateYear(String ykRateYear) {
        this.ykRateYear = ykRateYear;
    }

    public String getHoldRat() {
        return holdRat;
    }

    public void setHoldRat(String holdRat) {
        this.holdRat = holdRat;
    }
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

    public String getLastBuyPrc() {
        return lastBuyPrc;
    }

    public void setLastBuyPrc(String lastBuyPrc) {
        this.lastBuyPrc = lastBuyPrc;
    }

    public String getLastBuyDate() {
        return lastBuyDate;
    }

    public void setLastBuyDate(String lastBuyDate) {
        this.lastBuyDate = lastBuyDate;
    }

    public String getLastBuyTime() {
        return lastBuyTime;
    }

    public void setLastBuyTime(String lastBuyTime) {
        this.lastBuyTime = lastBuyTime;
    }

}
