/*
 * Describes one record from the query for new shares open to subscription: issue date, shareholder
 * and security codes and name, quantity, and market. It also carries dwc and qqhs, the position
 * string and the requested row count. Every field except the int qqhs is a String that is stored
 * and returned exactly as set.
 */
package com.elveza.service.trade.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * Desc : 可申购新股查询
 */
public class StockQueryZQ {

    /** 发行日 */
    private String zqrq;

    /** 股东代码 */
    private String gddm;

    /** 证券代码 */
    private String zqdm;

    /** 证券名称 */
    private String zqmc;

    /** 申购数量 */
    private String phsl;

    /** 市场 */
    private String market;

    /** 定位串 */
    private String dwc;

    /** 请求行数 */
    private int qqhs;

    public StockQueryZQ() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getZqrq() {
        return zqrq;
    }

    public void setZqrq(String zqrq) {
        this.zqrq = zqrq;
    }

    public String getGddm() {
        return gddm;
    }

    public void setGddm(String gddm) {
        this.gddm = gddm;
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

    /**
     * The quantity is returned as a raw string, so a caller doing arithmetic on it must parse it
     * and handle null or non-numeric text itself.
     */
    public String getPhsl() {
        return phsl;
    }

    public void setPhsl(String phsl) {
        this.phsl = phsl;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }

    /**
     * A primitive int, so a record whose row count was never set reads 0, and 0 cannot be told
     * apart from an explicit zero.
     */
    public int getQqhs() {
        return qqhs;
    }

    public void setQqhs(int qqhs) {
        this.qqhs = qqhs;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, with strings quoted and qqhs bare; an unset string
        // shows as 'null'.
        return "StockQueryZQ{" +
                "zqrq='" + zqrq + '\'' +
                ", gddm='" + gddm + '\'' +
                ", zqdm='" + zqdm + '\'' +
                ", zqmc='" + zqmc + '\'' +
                ", phsl='" + phsl + '\'' +
                ", market='" + market + '\'' +
                ", dwc='" + dwc + '\'' +
                ", qqhs=" + qqhs +
                '}';
    }
}
