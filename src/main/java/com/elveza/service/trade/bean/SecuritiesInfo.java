/*
 * Carries one security's basic attributes as returned by a securities-info query. Every field is a
 * String that is stored exactly as set, with no parsing, trimming or validation. The setters and
 * getters do nothing more than store and return. toString renders all nine fields for logging and
 * debugging.
 */
package com.elveza.service.trade.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * Desc : 查询证券信息
 */
public class SecuritiesInfo {

    /** 证券代码 */
    private String zqdm;

    /** 证券名称 */
    private String zqmc;

    /** 市场 */
    private String market;

    /** 证券级别 */
    private String zqjb;

    /** 证券类别 */
    private String zqlb;

    /** 停牌标志 */
    private String tpbz;

    /** 报价小数位 */
    private String bzxdw;

    /** 数量小数位 */
    private String szxdw;

    /** 证券状态 */
    private String zqzt;

    public SecuritiesInfo() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getZqdm() {
        return zqdm;
    }

    public void setZqdm(String zqdm) {
        this.zqdm = zqdm;
    }

    public String getZqmc() {
        return zqmc;
    }

    public void setZqmc(String zqmc) {
        this.zqmc = zqmc;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getZqjb() {
        return zqjb;
    }

    public void setZqjb(String zqjb) {
        this.zqjb = zqjb;
    }

    public String getZqlb() {
        return zqlb;
    }

    public void setZqlb(String zqlb) {
        this.zqlb = zqlb;
    }

    public String getTpbz() {
        return tpbz;
    }

    public void setTpbz(String tpbz) {
        this.tpbz = tpbz;
    }

    /**
     * The decimal-place count comes back as a string; a caller that rounds prices by it must parse
     * it, and a null or non-numeric value is not checked here.
     */
    public String getBzxdw() {
        return bzxdw;
    }

    public void setBzxdw(String bzxdw) {
        this.bzxdw = bzxdw;
    }

    /**
     * Like bzxdw, this is a string count that callers must parse before using it to format
     * quantities.
     */
    public String getSzxdw() {
        return szxdw;
    }

    public void setSzxdw(String szxdw) {
        this.szxdw = szxdw;
    }

    public String getZqzt() {
        return zqzt;
    }

    public void setZqzt(String zqzt) {
        this.zqzt = zqzt;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so an unset field prints as 'null' and cannot be
        // told apart from a field holding the text null.
        return "SecuritiesInfo{" +
                "zqdm='" + zqdm + '\'' +
                ", zqmc='" + zqmc + '\'' +
                ", market='" + market + '\'' +
                ", zqjb='" + zqjb + '\'' +
                ", zqlb='" + zqlb + '\'' +
                ", tpbz='" + tpbz + '\'' +
                ", bzxdw='" + bzxdw + '\'' +
                ", szxdw='" + szxdw + '\'' +
                ", zqzt='" + zqzt + '\'' +
                '}';
    }
}
