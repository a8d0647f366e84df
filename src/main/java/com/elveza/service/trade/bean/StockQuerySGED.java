/*
 * Describes one subscription-quota record: shareholder code, market and the subscribable market
 * value. It also carries dwc and qqhs, the position string and the requested row count. All fields
 * except qqhs are strings kept exactly as set.
 */
package com.elveza.service.trade.bean;

import cn.jiajixin.nuwa.Hack;

/**
 * Desc : 申购额度查询
 */
public class StockQuerySGED {

    /** 股东代码 */
    private String gddm;

    /** 市场 */
    private String market;

    /** 可申购市值 */
    private String ksgsz;

    /** 定位串 */
    private String dwc;

    /** 请求行数 */
    private int qqhs;

    public StockQuerySGED() {
        // Never runs; only references Hack for the hotfix patching
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getGddm() {
        return gddm;
    }

    public void setGddm(String gddm) {
        this.gddm = gddm;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getKsgsz() {
        return ksgsz;
    }

    public void setKsgsz(String ksgsz) {
        this.ksgsz = ksgsz;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }

    /**
     * Being a primitive int, the row count defaults to 0 when never set, so 0 can mean either
     * unset or an explicit zero.
     */
    public int getQqhs() {
        return qqhs;
    }

    public void setQqhs(int qqhs) {
        this.qqhs = qqhs;
    }

    @Override
    public String toString() {
        // ksgsz stays a quoted string here, so a value such as "50000" prints as ksgsz='50000'
        // without any numeric formatting.
        return "StockQuerySGED{" +
                "gddm='" + gddm + '\'' +
                ", market='" + market + '\'' +
                ", ksgsz='" + ksgsz + '\'' +
                ", dwc='" + dwc + '\'' +
                ", qqhs=" + qqhs +
                '}';
    }
}
