/*
 * Describes one placement-query record: the placement date, shareholder and security codes, the
 * starting number and the count, plus the market. Alongside these result fields it carries dwc and
 * qqhs, which the existing comments name as the position string and the requested row count. Every
 * field except qqhs is a String stored exactly as set. toString prints all of them for logging.
 */
package com.elveza.service.trade.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * Desc : 配售查询
 */
public class StockPH {

    /** 配售日期 */
    private String phrq;

    /** 股东代码 */
    private String gddm;

    /** 证券代码 */
    private String zqdm;

    /** 证券名称 */
    private String zqmc;

    /** 起始配号 */
    private String qsph;

    /** 配售数量 */
    private String phsl;

    /** 市场 */
    private String market;

    /** 定位串 */
    private String dwc;

    /** 请求行数 */
    private int qqhs;

    public StockPH() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPhrq() {
        return phrq;
    }

    public void setPhrq(String phrq) {
        this.phrq = phrq;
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

    public String getQsph() {
        return qsph;
    }

    public void setQsph(String qsph) {
        this.qsph = qsph;
    }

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
     * qqhs is a primitive int, so a record whose row count was never set reads 0 rather than null,
     * and callers cannot tell an unset value from an explicit zero.
     */
    public int getQqhs() {
        return qqhs;
    }

    public void setQqhs(int qqhs) {
        this.qqhs = qqhs;
    }

    @Override
    public String toString() {
        // The string fields are quoted and qqhs is not, since it is an int; for example, phsl
        // "1000" with qqhs 20 prints as phsl='1000', qqhs=20.
        return "StockPH{" +
                "phrq='" + phrq + '\'' +
                ", gddm='" + gddm + '\'' +
                ", zqdm='" + zqdm + '\'' +
                ", zqmc='" + zqmc + '\'' +
                ", qsph='" + qsph + '\'' +
                ", phsl='" + phsl + '\'' +
                ", market='" + market + '\'' +
                ", dwc='" + dwc + '\'' +
                ", qqhs=" + qqhs +
                '}';
    }
}
